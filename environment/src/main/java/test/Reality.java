package test;

import environment.Area;
import environment.Environment;
import environment.Sector;

import planner.Decider;

public class Reality {
    private int[] enemyPositions;
    private int[] uavPositions;
    private final int[] destinations;
    private final int numUav;
    private final int[] lastSeen;
    private final int[] numSeen;

    /**
     * Enemy positions are drawn once from the initial distributions. Destinations are drawn only
     * when none were selected in advance.
     */
    public Reality(Environment env) {
        enemyPositions = Decider.resolvePosition(env.getInitState().getEnemyPos());
        if (env.getSelDests() == null)
            destinations = Decider.resolveDestinations(env.getNumEnemies(), env.getDestinations());
        else
            destinations = env.getSelDests();
        numUav = env.getFleet().getSize();
        uavPositions = env.getUavStartPos();
        lastSeen = new int[env.getNumEnemies()];
        numSeen = new int[env.getNumEnemies()];
    }

    public void printReality() {
        System.out.println("");
        System.out.print("Enemy positions in Reality: ");
        for (int i = 0; i < enemyPositions.length; i++) {
            System.out.print(enemyPositions[i] + ", ");
        }
        System.out.println("");
    }

    public boolean isEnemyAtLoc(int enemy_id, Sector location) {
        /**
         * Returns whether enemy_id is present at the sector location
         * @param enemy_id int. id of the enemy to check
         * @param location Sector of propsed target
         *@return boolean whether enemy_id is present at the current location
         */
        for(Area a: location.getParts()) {
            if (enemyPositions[enemy_id] == a.getId())
                return true;
        }
        return false;
    }

    /**
     * One character per enemy: '1' if its area lies in the sector. Example: enemies at areas 4 and
     * 7 with sector areas 7 and 8 give "01".
     */
    public String getEnemyPresence(Sector location) {
        String presence = "";
        for(int enemy_id = 0; enemy_id < enemyPositions.length; enemy_id++) {
            for (Area a: location.getParts()) {
                if (enemyPositions[enemy_id] == a.getId()) {
                    presence = presence.concat("1");
                    break;
                }
            }
            // Still shorter than enemy_id + 1 means no match was appended for this enemy.
            if (presence.length() <= enemy_id)
                presence = presence.concat("0");
        }

        return presence;
    }

    // Check which uav has eyes on the enemy with id enemy_id
    public String getEnemyPresence(Sector[] location) {
        // One digit per enemy: j+1 for the first sector holding it, so the lower index wins on
        // overlap. Example: enemies at 4, 7, 9 with sector 0 = {7} and sector 1 = {4, 9} give
        // "212". Single digits hold at most 9 sectors.
        String presence = "";
        int x;

        // cycle the targets
        for (int enemy_id = 0; enemy_id < enemyPositions.length; enemy_id++) {
            x=0;

            for (int j = 0; j < location.length; j++) {

                // cycle the areas that belong to sector j
                for (Area area: location[j].getParts())    {

                    // check if the area's id for the sector j has to be exactly as the target's position
                    if(enemyPositions[enemy_id] == area.getId()) {
                        presence = presence.concat(Integer.toString(j+1));
                        x = 1;
                        break;
                    }
                }

                if(x==1) { break;}
            }
            // no uav sees this target so far: append "0"
            if(presence.length() <= enemy_id){
                presence = presence.concat("0");
            }
        }
        return presence;
    }

    public int getEnemyPosition(int tarID) {
        return enemyPositions[tarID];
    }

    /**
     * Returns the live array, so changes made by moveTarget show through it.
     */
    public int[] getEnemyPositions() {
        return enemyPositions;
    }

    public int getDestination(int tarID) {
        return destinations[tarID];
    }

    public void moveTarget(int tarID, int loc){
        enemyPositions[tarID] = loc;
    }

    public int getNumUav() {
        return numUav;
    }

    public int[] getUavPositions() {
        // Return the current positions of the UAVs.
        return uavPositions;
    }

    public void setUavPositions(int id, int pos) {
        uavPositions[id] = pos;
    }

    public int getNumEnemy() {
        return enemyPositions.length;
    }

    /**
     * A sighting counts only when at least one tick has passed since the last one. Repeated
     * sightings without a tick, and a first sighting before any tick, are not counted.
     */
    public void seenTarget(int id) {
        if (lastSeen[id] > 0)
            visit(id);
        lastSeen[id] = 0;
    }

    public void timeTick() {
        for(int i =0;i <lastSeen.length;i++)
            lastSeen[i]++;
    }

    public int[] getLastSeen() {
        return lastSeen;
    }

    public void visit(int id) {
        numSeen[id]++;
    }

    public int[] getTracked() {
        return numSeen;
    }

}

package planner;

import java.util.HashMap;
import java.util.Map;

/**
 * What the planner knows at one point of the mission: where each UAV is (a distribution
 * over sectors), its fuel, where each enemy may be (a distribution over areas), whether it
 * has been localized and how many turns ago.
 * A copy shares no array or map with its source.
 */
public class State {
    private HashMap<Integer, Double>[] uavPos;
    private final int numEnemies;
    private final double[] fuel;
    private final int[] localized;
    private HashMap<Integer, Double>[] enemyPos;
    private final int[] localizedTime;

    /**
     * Only fuel is copied here. The other arrays and maps are kept as given, so the caller must
     * not change them afterwards.
     */
    public State(HashMap<Integer, Double>[] uavPos, int numEnemies, double[] fuel, int[] localized,
            HashMap<Integer, Double>[] enemyPos, int[] localizedTime) {
        this.uavPos = uavPos;
        this.numEnemies = numEnemies;
        this.fuel = fuel.clone(); // Environment hands the fleet the same array as its capacities
        this.localized = localized;
        this.enemyPos = enemyPos;
        this.localizedTime = localizedTime;
    }

    public State(State s) {
        // s.fuel is passed as is because the constructor above clones it. Everything else is
        // copied here, each map one by one.
        this(copy(s.uavPos), s.numEnemies, s.fuel, s.localized.clone(), copy(s.enemyPos), s.localizedTime.clone());
    }

    // copy with the UAV moved to the sector, its fuel lowered by the distance
    public State(State s, int uav_id, int sector, double distance) {
        // The copy comes first, so the move and the fuel cut touch only the new state. No lower
        // bound is put on fuel.
        this(s);
        setUavPos(uav_id, sector);
        fuel[uav_id] -= distance;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Integer, Double>[] copy(HashMap<Integer, Double>[] maps) {
        HashMap<Integer, Double>[] ret = new HashMap[maps.length];
        for (int i = 0; i < maps.length; i++) {
            ret[i] = new HashMap<Integer, Double>(maps[i]);
        }
        return ret;
    }

    // the most probable key of a distribution
    private static int mostProbable(HashMap<Integer, Double> map) {
        // An empty map gives -1. On equal probabilities the first key in iteration order wins.
        int best = -1;
        double max = -1;
        for (Map.Entry<Integer, Double> e : map.entrySet()) {
            if (e.getValue() > max) {
                max = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    private static HashMap<Integer, Double> certain(int key) {
        HashMap<Integer, Double> map = new HashMap<Integer, Double>();
        map.put(key, 1.0);
        return map;
    }

    public int getUavPos(int uav_id) {
        return mostProbable(uavPos[uav_id]);
    }

    /**
     * Returns the live array, not a copy.
     */
    public HashMap<Integer, Double>[] getUavPos() {
        return uavPos;
    }

    /**
     * Replaces the whole distribution with certainty at the sector.
     */
    public void setUavPos(int uav_id, int sector) {
        uavPos[uav_id] = certain(sector);
    }

    public void setUavPos(int[] sectors) {
        for (int i = 0; i < sectors.length; i++) {
            setUavPos(i, sectors[i]);
        }
    }

    public double getUavFuel(int uav_id) {
        return fuel[uav_id];
    }

    public void setUavFuel(int uav_id, double fuel) {
        this.fuel[uav_id] = fuel;
    }

    public int getNumUav() {
        return uavPos.length;
    }

    public int getNumEnemies() {
        return numEnemies;
    }

    /**
     * Returns the live array, not a copy.
     */
    public HashMap<Integer, Double>[] getEnemyPos() {
        return enemyPos;
    }

    public HashMap<Integer, Double> getEnemyPosMap(int enemy_id) {
        return enemyPos[enemy_id];
    }

    public int getEnemyPos(int enemy_id) {
        return mostProbable(enemyPos[enemy_id]);
    }

    public void setEnemyPos(HashMap<Integer, Double>[] enemyPos) {
        // Stores the array itself, without copying.
        this.enemyPos = enemyPos;
    }

    public void setEnemyPos(int enemy_id, HashMap<Integer, Double> pos) {
        enemyPos[enemy_id] = pos;
    }

    public void setEnemyPos(int[] areas) {
        for (int i = 0; i < areas.length; i++) {
            enemyPos[i] = certain(areas[i]);
        }
    }

    /**
     * Nothing in this class sets localized back to 0.
     */
    public void enemyLocalized(int enemy_id) {
        localized[enemy_id] = 1;
        localizedTime[enemy_id] = 0;
    }

    public boolean isLocalized(int enemy_id) {
        return localized[enemy_id] == 1;
    }

    public int getLocalizedTime(int enemy_id) {
        return localizedTime[enemy_id];
    }

    // one more turn since each enemy was last localized
    void incrementTime() {
        for (int i = 0; i < localizedTime.length; i++) {
            localizedTime[i]++;
        }
    }
}

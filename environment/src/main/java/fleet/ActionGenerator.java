package fleet;

import environment.Area;
import environment.Environment;
import environment.Sector;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import planner.Node;

public class ActionGenerator {
    // This class serves to generate all possible actions that a UAV fleet can do
    // in each node it needs to determine the optimal base action for the whole fleet
    private static Random rng;


    public ActionGenerator() {
        rng = new Random();
    }


    /**
     * range must be positive, or Random.nextInt throws.
     */
    public int getRngInt(int range){


        return rng.nextInt(range);
    }

    public ArrayList<Action> getPossibleActions(Environment env, Node node) {
        ArrayList<Action> actions = new ArrayList<Action>();
        // Generate the actions to move and localize targets
        actions.addAll(generateMoveActions(env, node));
        return actions;
    }
    
    /**
     * One joint action for each combination of neighbour sectors over all UAVs.
     */
    public ArrayList<Action> generateMoveActions(Environment env, Node node) {
        ArrayList<Action> ac = new ArrayList<Action>();
        MoveAction jointAc = new MoveAction(node.getState());
        selectActions(0, env, node, jointAc, ac);
        return ac;
    }

    public Action getRandomMoveAction(Environment env, Node node, int lastPos) {
        ArrayList<Action> ac = new ArrayList<Action>();
        MoveAction jointAc = new MoveAction(node.getState());
        selectRngActions(0, env, node, jointAc, ac);
        // selectRngActions adds exactly one action, so index 0 exists.
        return ac.get(0);
    }

    // Generates the possible actions for the FleetAgent; currently only move actions are used
    // You may limit the action sizes here. It may be wise to order the list of actions based roughly on expected return
    public ArrayList<Action> getPossibleActions(Environment env, Node node, int uav_id) {
        ArrayList actions = new ArrayList();

        actions.addAll(generateMoveActions(env,uav_id,node));
        return actions;
    }


    // Generates all the move actions possible at the current state
    public ArrayList<Action> generateMoveActions(Environment env, int uav_id, Node node) {
        ArrayList<Action> ac = new ArrayList<>();
        int uavPos = node.getState().getUavPos(uav_id);  // location of uav
        // A UAV position is a sector id, and it indexes sectors because sector ids match list
        // order.
        Sector loc = env.getSectors().get(uavPos); // sector of the uav location

        for (Sector destination : loc.getNeighbours()) { // for all the reachable neighbors generate the action
            // Every move costs the fleet speed, whatever the destination.
            double distance = env.getFleet().getSpeed(); // distance to be covered in the action
            if (node.getState().getUavFuel(uav_id) >= distance) { // first check fuel constraint
                ArrayList<Double> probab = new ArrayList<>();
                String presence = "";
                for (int enemy_id = 0; enemy_id < node.getState().getNumEnemies(); enemy_id++) {
                    double prob = 0.0;
                    for (Area a : destination.getParts()) { // for all the areas that may be contained in the sector
                        if (node.getState().getEnemyPosMap(enemy_id).containsKey(a.getId())) {
                            prob += node.getState().getEnemyPosMap(enemy_id).get(a.getId()); // add the probability
                        }
                    }

                    // presence has one char per enemy; probab keeps only the '1' entries, in
                    // order. Example: sums 0.3, 0, 0.2 give "101" and [0.3, 0.2].
                    if (prob > 0) { // for Enemy presence (where enemy_id can be localized)
                        probab.add(prob);
                        presence = presence.concat("1");

                    }
                    if (presence.length() <= enemy_id) // for no Enemy presence (where enemy_id can be localized)
                        presence = presence.concat("0");
                }

                Action move = new MoveAction(node.getState(), uav_id, distance, presence, destination, probab);
                //UAV 0: Action Move: Sector 10 fuel: 60.600000000000016
                ac.add(move); // add it to the list of actions
            }
        }
        return ac;
    }

    // Generates a move action to a random neighbouring sector other than lastPos
    public ArrayList<Action> getRandomMoveAction(Environment env, int uav_id, Node node, int lastPos) {
        ArrayList<Action> ac = new ArrayList<>();
        int uavPos = node.getState().getUavPos(uav_id); // location of uav in a sector
        Sector loc = env.getSectors().get(uavPos); // sector for the uav in which the move action will be generated

        // The current sector needs at least one neighbour, or nextInt(0) throws.
        Sector destination = loc.getNeighbours().get(rng.nextInt(loc.getNeighbours().size()));
        // pick again until the destination differs from the last position, unless it is the only neighbour
        while (destination.getId() == lastPos && loc.getNeighbours().size() > 1) {
            destination = loc.getNeighbours().get(rng.nextInt(loc.getNeighbours().size()));
        }
        double distance = env.getFleet().getSpeed(); // distance to be covered in the action
        // The list stays empty when fuel is short.
        if (node.getState().getUavFuel(uav_id) >= distance) { // first check fuel constraint
            ArrayList<Double> probab = new ArrayList<>();
            String presence = "";
            for (int enemy_id = 0; enemy_id < node.getState().getNumEnemies(); enemy_id++) {
                double prob = 0.0;
                for (Area a : destination.getParts()) {
                    if (node.getState().getEnemyPosMap(enemy_id).containsKey(a.getId())) {
                        prob += node.getState().getEnemyPosMap(enemy_id).get(a.getId());
                    }
                }
                if (prob > 0) {
                    probab.add(prob);
                    presence = presence.concat("1");

                }
                if (presence.length() <= enemy_id)
                    presence = presence.concat("0");

            }

            ac.add(new MoveAction(node.getState(), uav_id, distance, presence, destination, probab));
        }
        return ac;
    }


    // Generates all the search actions possible at the current state
    public ArrayList<Action> generateSearchActions(Environment env, int uav_id, Node node) {
        ArrayList<Action> ac = new ArrayList<>();
        int uavPos = node.getState().getUavPos(uav_id); //location of uav
        Sector loc = env.getSectors().get(uavPos); //sector that uav currently locates
        ArrayList<Double> probab = new ArrayList<>();
        String presence = "";
        for (int enemy_id = 0; enemy_id < node.getState().getNumEnemies(); enemy_id++) {
            // Localized enemies always get '0'.
            if (!node.getState().isLocalized(enemy_id)) {
                double prob = 0.0;
                for (Area a : loc.getParts()) { // for all the areas that may be contained in the sector
                    if (node.getState().getEnemyPosMap(enemy_id).containsKey(a.getId())) {
                        prob += node.getState().getEnemyPosMap(enemy_id).get(a.getId()); //add the probability
                    }
                }
                if (prob > 0) {
                    probab.add(prob);
                    presence = presence.concat("1");
                }
            }
            if (presence.length() <= enemy_id)
                presence = presence.concat("0");
        }
        // add search action
        if (!probab.isEmpty()) {
            Action search = new SearchAction(probab, node.getState(), presence, uav_id, loc);
            ac.add(search);
        }

        return ac;
    }


    // Generates all the search actions possible at the current state for search entire sector of current battlefield
    public ArrayList<Action> generateSearchActionsForSim(Environment env, int uav_id, Node node) {
        ArrayList<Action> ac = new ArrayList<>();
        int uavPos = node.getState().getUavPos(uav_id);
        Sector loc = env.getSectors().get(uavPos);

        ArrayList<Double> prob = new ArrayList<>();
        String presence = "";
        for (int enemy_id = 0; enemy_id < node.getState().getNumEnemies(); enemy_id++) { // for all enemies
            if (!node.getState().isLocalized(enemy_id)) { // if not found
                // Uses only the enemy's single expected area, not its whole position map.
                Area enemyLoc = env.getAreas().get(node.getState().getEnemyPos(enemy_id)); // get the the area that the enemy expected to be
                for (int sec_id : enemyLoc.getSectorMarks()) { // and its corresponding sectors
                    if (loc.getId() == sec_id) {
                        prob.add(node.getState().getEnemyPosMap(enemy_id).get(enemyLoc.getId()));
                        presence = presence.concat("1");
                    }
                }
            }
            if (presence.length() <= enemy_id)
                presence = presence.concat("0");
        }
        if (!prob.isEmpty()) {
            Action search = new SearchAction(prob, node.getState(), presence, uav_id, loc);
            ac.add(search);
        }
        return ac;
    }


    // Generates all the refueling actions possible at the current state
    public ArrayList<Action> generateRefuelActions(Environment env, int uav_id, Node node) {
        ArrayList<Action> ac = new ArrayList<>();
        int uavPos = node.getState().getUavPos(uav_id);
        // Needs the sector to have a hub. Refuelling fills to capacity and is offered only below
        // capacity.
        Area loc = env.getSectors().get(uavPos).getHub(); // the UAV stands on its sector's hub
        if (loc.isRefuelStation() && env.getFleet().getFuelCap(uav_id) > node.getState().getUavFuel(uav_id)) {
            double fuelCap = env.getFleet().getFuelCap(uav_id);
            Action refuel = new RefuelAction(node.getState(), uav_id, fuelCap);
            ac.add(refuel);
        }
        return ac;
    }

    /**
     * Moves each possible position of each enemy one step along the path to targetMovDest[enemy],
     * a destination area id. tarPos is flattened over enemies in map iteration order.
     */
    public Action generateTargetActions(Environment env, Node node, int[] targetMovDest) {
        ArrayList<Integer> tarPos = new ArrayList<>();
        for (int enemyID = 0; enemyID < node.getState().getNumEnemies(); enemyID++) {
            for (Map.Entry<Integer, Double> expPos : node.getState().getEnemyPosMap(enemyID).entrySet()) {
                tarPos.add(env.getNextDestInPath(targetMovDest[enemyID], expPos.getKey()));
            }
        }
        return new MoveTargetAction(node.getState(), tarPos);
    }

    private void selectRngActions(int uav_id, Environment env, Node node, MoveAction jointAc, ArrayList<Action> ret) {
        int uavPos = node.getState().getUavPos(uav_id);
        Sector loc = env.getSectors().get(uavPos);
            // No fuel check here, unlike selectActions.
            Sector destination = loc.getNeighbours().get(rng.nextInt(loc.getNeighbours().size()));
            double distance = env.getFleet().getSpeed();
            jointAc.setAction(uav_id, distance, destination);
            if(uav_id < env.getFleet().getSize()-1) { // There are still more UAV to decide the action for
                selectRngActions(uav_id+1, env, node, jointAc, ret);
            } else { // the only action made: it keeps the node's state, so that apply() moves the node's UAVs
                jointAc.setProb(node);
                ret.add(jointAc);
            }
    }

    /**
     * Depth-first over UAVs. jointAc is reused and copied at each leaf, so later UAVs' choices
     * overwrite earlier branches.
     */
    private void selectActions(int uav_id, Environment env, Node node, MoveAction jointAc, ArrayList<Action> ret) {
        int uavPos = node.getState().getUavPos(uav_id);
        Sector loc = env.getSectors().get(uavPos);
        for(Sector destination : loc.getNeighbours()) {
            double distance = env.getFleet().getSpeed();
            if(node.getState().getUavFuel(uav_id)>=distance) {
                jointAc.setAction(uav_id, distance, destination);
                if(uav_id < env.getFleet().getSize()-1) { // There are still more UAV to decide the action for
                    selectActions(uav_id+1, env, node, jointAc, ret);
                } else {
                    MoveAction gen = new MoveAction(jointAc);
                    gen.setProb(node);
                    ret.add(gen);
                }
            } else {
                // Every neighbour costs the same, so once fuel is short none is affordable and
                // this branch yields no joint action.
                break;
            }
        }
    }
}

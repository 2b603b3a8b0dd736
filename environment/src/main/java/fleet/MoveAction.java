package fleet;

import environment.Area;
import environment.Sector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import planner.Node;
import planner.State;
import planner.UnobservedTargetNode;

/**
 * Either a one-UAV move (uavSector set) or a joint fleet move (distance and sector arrays set);
 * each method checks uavSector to choose.
 */
public class MoveAction extends Action {
    // State where action is to be applied
    private final State state;
    // one-UAV action (first constructor)
    private int uav_id;
    private double uavDistance;
    private String presence;
    private Sector uavSector;
    private ArrayList<Double> prob;
    private final static Random random = new Random();
    private double reward;
    // joint action of the whole fleet (the other constructors)
    private double[] distance;
    private Sector[] sector;
    private ArrayList<Double>[] uav_prob; // [ID-UAV][ID-TARGET]

    MoveAction(State state, int uav_id, double distance, String presence, Sector sector, ArrayList<Double> prob) {
        this.state = state;
        this.uav_id = uav_id;
        this.uavDistance = distance;
        this.presence = presence;
        this.prob = new ArrayList<Double>();
        // Parallel to the '1' chars of presence.
        this.prob.addAll(prob); //prob of each enemy
        this.uavSector = sector;
        StringBuilder sb = new StringBuilder();
        // The fuel shown is what remains after the move.
        sb.append("UAV").append(uav_id).append(": Action Move: Sector ").append(sector.getId()).append(" fuel: ").append(state.getUavFuel(uav_id) - distance);
        super.setDescription(sb.toString());
    }

    MoveAction(State state) {
        this.state = state;
        distance = new double[state.getNumUav()];
        sector = new Sector[state.getNumUav()];
        super.setDescription("Action Move: ");
        uav_prob = new ArrayList[state.getNumUav()];
        for(int i=0; i<state.getNumUav(); i++) {
            uav_prob[i] = new ArrayList<Double>();
        }
    }
    
    MoveAction(MoveAction jointAc) {
        // The copy gets its own State, so applying it does not touch the generating node's state.
        // The arrays are copied; the Sector objects are shared.
        this.state = new State(jointAc.state);
        this.distance = jointAc.distance.clone();
        this.sector = jointAc.sector.clone();
        super.setDescription(jointAc.getDescription());
        uav_prob = new ArrayList[state.getNumUav()];
        for(int i=0; i<state.getNumUav(); i++) {
            uav_prob[i] = new ArrayList<Double>(jointAc.uav_prob[i]);
        }
    }

    public void setAction(int uav_id, double distance, Sector sector) {
        this.distance[uav_id] = distance;
        this.sector[uav_id] = sector;
        StringBuilder sb = new StringBuilder();
        sb.append("Action Move: ");
        // Needs sector[0..uav_id] set, which selectActions ensures by assigning in UAV order.
        for(int i=0; i<=uav_id; i++)
            sb.append("UAV").append(i).append("_S").append(this.sector[i].getId()).append(" ");
        super.setDescription(sb.toString());
    }

    /**
     * Appends to uav_prob for each enemy. The first UAV heading to a sector gets the summed
     * probability, and areas already counted for this enemy are skipped, so overlapping sectors do
     * not count them twice.
     */
    public void setProb(Node node) {
        for(int enemy_id=0; enemy_id<node.getState().getNumEnemies(); enemy_id++) {
            // Calculate probabilities for each enemy
            HashSet<Integer> visitedAreas = new HashSet<Integer>();
            HashSet<Integer> visitedSec = new HashSet<Integer>();
            // For each uav calculate prob of moving to a destination and encountering an enemy
            for(int i=0; i<sector.length; i++) {
                Sector destination = sector[i];
                if(visitedSec.contains(destination.getId())) {
                    for(int j=0; j<sector.length; j++) {
                        uav_prob[i].add(0.0);// No prob to encounter enemies
                    }
                } else {
                    // Passing area, save it to not recalculate in other actions
                    visitedSec.add(destination.getId());
                    double prob = 0;
                    for(Area a : destination.getParts()) {
                        if(visitedAreas.contains(a.getId()))
                            continue;
                        if(node.getState().getEnemyPosMap(enemy_id).containsKey(a.getId())) {
                            // accumulate the enemy position probability of the area
                            visitedAreas.add(a.getId());
                            prob += node.getState().getEnemyPosMap(enemy_id).get(a.getId());
                        }
                    }
                    uav_prob[i].add(prob);
                }
            }
        }
    }

    // produces the next node
    @Override
    public Node expand() {
        if (uavSector != null) { // one-UAV action
            State movedState = new State(state, uav_id, uavSector.getId(), uavDistance);
            Node moveTo = new UnobservedTargetNode(movedState, presence, uav_id, prob, uavSector);
            moveTo.setActionId(super.getDescription());
            moveTo.setCons(uavDistance);
            return moveTo;
        }
        // UAV 0 moves through the State constructor; the other UAVs are updated on movedState
        // directly.
        State movedState = new State(state, 0, sector[0].getId(), distance[0]);
        for(int i=1; i<sector.length; i++) {
            movedState.setUavPos(i, sector[i].getId());
            movedState.setUavFuel(i, movedState.getUavFuel(i)-distance[i]);
        }
        // combs holds one digit per enemy: 0 for not found, k for found by UAV k-1. Example: one
        // enemy and two UAVs with chances gives {"1","2","0"}.
        HashSet<String> combs = new HashSet<String>();
        StringBuilder def = new StringBuilder("");
        for(int i=0; i<state.getNumEnemies(); i++) {
            def.append("0");
        }
        selectFound(0, uav_prob, combs, def);
        Node moveTo = new UnobservedTargetNode(movedState, combs, uav_prob, sector);
        // add action id to generate different nodes
        moveTo.setActionId(super.getDescription());
        moveTo.setCons(distance[0]);
        return moveTo;
    }

    /**
     * reward is never reset, so repeated calls keep adding.
     */
    @Override
    public void apply() {
        // updates the state
        move();
        if (uavSector != null) { // one-UAV action
            int num = 0; // prob holds only the enemies marked 1 in presence
            for (int en_id = 0; en_id < presence.length(); en_id++) {
                double rng = random.nextDouble();
                if (presence.charAt(en_id) == '1' && rng <= prob.get(num++)) { // if success
                    // Read before enemyLocalized, so the reward uses the time before this
                    // localization.
                    int lastSeen = state.getLocalizedTime(en_id); //localizing reward based on last seen
                    state.enemyLocalized(en_id);
                    reward +=1000*lastSeen;
                }
            }
            return;
        }
        // uav_prob[0].size() serves as the enemy count. One draw per enemy is checked against the
        // running sum of UAV probabilities.
        for(int en_id=0; en_id<uav_prob[0].size(); en_id++) {
            double col = 0;
            double rng = random.nextDouble();
            for(int uav_id=0; uav_id<state.getNumUav(); uav_id++) {
                col += uav_prob[uav_id].get(en_id);
                if(rng<=col) {
                    int lastSeen = state.getLocalizedTime(en_id);
                    state.enemyLocalized(en_id);
                    reward += 1000*lastSeen; // reward scaled by time since last localization
                }
            }
        }
    }

    public void move() {
        if (uavSector != null) { // one-UAV action: moves only its UAV
            // A UAV without enough fuel stays put and keeps its fuel.
            if (state.getUavFuel(uav_id) >= uavDistance) {
                state.setUavFuel(uav_id, state.getUavFuel(uav_id) - uavDistance);
                state.setUavPos(uav_id, uavSector.getId());
            }
            return;
        }
        for(int uav_id=0; uav_id<state.getNumUav(); uav_id++) {
            if(state.getUavFuel(uav_id)>=distance[uav_id]) {
                state.setUavFuel(uav_id, state.getUavFuel(uav_id)-distance[uav_id]);
                state.setUavPos(uav_id, sector[uav_id].getId());
            }
        }
    }

    @Override
    public void simulate() {
        move();
        // A single draw serves every enemy, unlike apply, and no reward is added.
        double rng = random.nextDouble();
        if (uavSector != null) { // one-UAV action
            int num = 0; // prob holds only the enemies marked 1 in presence
            for (int en_id = 0; en_id < presence.length(); en_id++) {
                if (presence.charAt(en_id) == '1' && rng <= prob.get(num++)) {
                    state.enemyLocalized(en_id);
                }
            }
            return;
        }
        for(int en_id=0; en_id<uav_prob[0].size(); en_id++) {
            double col = 0;
            for(int uav_id=0; uav_id<state.getNumUav(); uav_id++) {
                col += uav_prob[uav_id].get(en_id);
                if(rng<=col)
                    state.enemyLocalized(en_id);
            }
        }
    }

    @Override
    public double getConsumption() {
        if (uavSector != null) // one-UAV action
            return uavDistance;
        // Return overall consumption for reached state
        // As only one dimension is considered (average elapsed time) we only return one sector
        // return the fuel used in first sector
        return distance[0];
    }

    @Override
    public double getReward() {
        // return results of previous call to apply()
        return reward;
    }
    
    /**
     * Builds every detection combination. name is edited in place, and the no-detection case
     * resets position en to '0'. forDigit gives digits only for UAVs 1 to 9.
     */
    private void selectFound(int en, ArrayList<Double>[] prob, HashSet<String> combs, StringBuilder name) {
        for(int i=0; i<prob.length; i++) {
            if(prob[i].get(en)>0) { // Chance of interception
                // Add location to name
                name.setCharAt(en, Character.forDigit(i+1, 10)); 
            }
            if(en+1 < prob[0].size()) { // continue with the next enemy
                selectFound(en+1, prob, combs, name);
            } else { // Last enemy reached, add the combination
                combs.add(name.toString()); 
            }
        }
        // Case without changes on current en_id
        name.setCharAt(en, Character.forDigit(0, 10));
        if(en+1 < prob[0].size()) { // continue with the next enemy
            selectFound(en+1, prob, combs, name);
        } else { // Last enemy reached, add the combination
            combs.add(name.toString()); 
        }
    }
}

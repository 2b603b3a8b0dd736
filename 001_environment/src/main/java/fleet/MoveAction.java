package fleet;

import environment.Sector;

import java.util.ArrayList;
import java.util.Random;

import planner.Node;
import planner.State;
import planner.UnobservedTargetNode;

public class MoveAction extends Action {
    private final State state;
    private final int uav_id;
    private final double distance;
    private final String presence;
    private final Sector sector;
    private final ArrayList<Double> prob;
    private final static Random random = new Random();
    private double reward;

    MoveAction(State state, int uav_id, double distance, String presence, Sector sector, ArrayList<Double> prob) {
        this.state = state;
        this.uav_id = uav_id;
        this.distance = distance;
        this.presence = presence;
        this.prob = new ArrayList<Double>();
        this.prob.addAll(prob); //prob of each enemy
        this.sector = sector;
        StringBuilder sb = new StringBuilder();
        sb.append("UAV").append(uav_id).append(": Action Move: Sector ").append(sector.getId()).append(" fuel: ").append(state.getUavFuel(uav_id) - distance);
        super.setDescription(sb.toString());
    }

    // produces the next node
    @Override
    public Node expand() {
        State movedState = new State(state, uav_id, sector.getId(), distance);
        Node moveTo = new UnobservedTargetNode(movedState, presence, uav_id, prob, sector);
        moveTo.setActionId(super.getDescription());
        moveTo.setCons(distance);
        return moveTo;
    }

    @Override
    public void apply() {
        // updates the state
        move();
        for (int en_id = 0; en_id < prob.size(); en_id++) {
            double rng = random.nextDouble();
            if (rng <= prob.get(en_id)) { // if success
                int lastSeen = state.getLocalizedTime(en_id); //localizing reward based on last seen
                state.enemyLocalized(en_id);
                reward +=1000*lastSeen;
            }
        }
    }

    public void move() {
        if (state.getUavFuel(uav_id) >= distance) {
            state.setUavFuel(uav_id, state.getUavFuel(uav_id) - distance);
            state.setUavPos(uav_id, sector.getId());
        }
    }

    @Override
    public void simulate() {
        move();
        double rng = random.nextDouble();
        for (int en_id = 0; en_id < prob.size(); en_id++) {
            if (rng <= prob.get(en_id)) {
                state.enemyLocalized(en_id);
            }
        }
    }

    @Override
    public double getConsumption() {
        return distance;
    }

    @Override
    public double getReward() {
        return reward;
    }
}

package fleet;

import environment.Sector;

import java.util.ArrayList;
import java.util.Random;

import planner.Node;
import planner.State;
import planner.UnobservedTargetNode;

public class SearchAction extends Action {
    private static final Random random = new Random();

    private final State state;
    private final int uav_id;
    private final String enemyPresence;
    private final ArrayList<Double> probability;
    private final Sector sector;
    private double reward = 0;


    /**
     * prob holds one probability per '1' in enemyPresence, in order. The description records the
     * UAV's most probable sector at construction time.
     */
    SearchAction(ArrayList<Double> prob, State state, String enemyPresence, int uav_id, Sector sec) {
        this.state = state;
        this.uav_id = uav_id;
        this.enemyPresence = enemyPresence;
        this.probability = prob;
        this.sector = sec;
        StringBuilder sb = new StringBuilder();
        sb.append("UAV").append(uav_id).append(": Action Search: Sector ").append(state.getUavPos(uav_id)).append(" for enemy ").append(enemyPresence);
        super.setDescription(sb.toString());
    }

    // get the reward of the last successful target localization
    @Override
    public double getReward() {
        // Stays 0 until the first success and keeps its value through applies that find nothing.
        return reward;
    }

    @Override
    public Node expand() {
        Node exploreArea = new UnobservedTargetNode(state, enemyPresence, uav_id, probability, sector);
        exploreArea.setActionId(super.getDescription());
        return exploreArea;
    }


    @Override
    public void apply() {
        int num = 0; // probability holds only the enemies marked 1 in enemyPresence
        for (int en_id = 0; en_id < enemyPresence.length(); en_id++) {
            double rng = random.nextDouble();
            // The && keeps num from advancing for absent enemies, so it stays aligned with
            // probability. Each enemy gets its own draw.
            if (enemyPresence.charAt(en_id) == '1' && rng <= probability.get(num++)) { // if success
                // Read before enemyLocalized resets the count to 0.
                int lastSeen = state.getLocalizedTime(en_id); //number of turns last seen
                state.enemyLocalized(en_id);
                // scale the reward by how close the other UAVs are
                int pos = state.getUavPos(uav_id);
                double nUAV = 0;
                double dist = 0;
                for (int i = 0; i < state.getUavPos().length; i++) {
                    int opos = state.getUavPos(i);
                    dist = dist + Sector.getSectorDist(pos, opos);
                    // Each UAV adds 1/(d+1), and the searching UAV itself adds 1. Example: one
                    // other UAV two sectors away gives nUAV 1.333; with lastSeen 4 the reward is
                    // 3000.
                    nUAV = nUAV + 1.0 / (Sector.getSectorDist(pos, opos) + 1);
                }
                reward = 1000 * lastSeen / nUAV;
            }
        }
    }

    // updates the state with an action
    // changes knowledge of enemy locations for all enemies based on a random chance
    // to a more precise position of enemy_id, local to coordinates of uav_id
    @Override
    public void simulate() {

        // One draw serves every enemy, so finding an enemy implies that every present enemy with a
        // higher probability is found too.
        double rng = random.nextDouble();
        int num = 0; // probability holds only the enemies marked 1 in enemyPresence
        for (int en_id = 0; en_id < enemyPresence.length(); en_id++) {
            if (enemyPresence.charAt(en_id) == '1' && rng <= probability.get(num++)) {
                state.enemyLocalized(en_id);
            }
        }
    }


}

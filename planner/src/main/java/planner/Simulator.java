package planner;

import environment.Area;
import environment.Environment;

import fleet.Action;
import fleet.ActionGenerator;

import java.util.HashSet;

/**
 * This class handles the simulation for a state. Starting from the given node
 * it moves targets and uavs randomly for a limited number of steps, then
 * evaluates the reached state.
 */
class Simulator {

    private final Environment env;
    private final Node node;
    private final int simulations;
    private double reward;
    private double consumption;
    private final int actLimit;
    private final double discountFactor;

    private static ActionGenerator generator = new ActionGenerator();

    /**
     * Initializes the simulation
     *  @param env
     * @param s current node
     * @param simulations tests to be done
     * @param actLimit time (intended in moves) limit before evaluating the state
     * @param discountFactor
     */
    Simulator(Environment env, Node s, int simulations, int actLimit, double discountFactor) {
        this.env = env;
        this.node = s;
        this.simulations = simulations;
        this.reward = 0.0;
        this.consumption = 0.0;
        this.actLimit = actLimit;
        this.discountFactor = discountFactor;
    }

    public double getReward() {
        return reward;
    }

    public double getConsumption() {
        return consumption;
    }

    /**
     * generates target and UAV actions until exausting steps, then evaluates the state
     */
    public void execute() {
        // create a copy to avoid direct rewrite
        Node n = new Node(node.getState());
        // fix distribution list
        int[] enemyPositions = Decider.resolvePosition(n.getState().getEnemyPos());
        n.getState().setEnemyPos(enemyPositions);
        // fix uav distribution
        int[] uavLastPositions = Decider.resolvePosition(n.getState().getUavPos());
        n.getState().setUavPos(uavLastPositions);
        
        // Destinations are drawn once per rollout, and targets head to them for every step.
        int[] TargetMovDest = Decider.resolveDestinations(enemyPositions.length, env.getDestinations());
        
        for (int steps = 0; steps < actLimit; steps++) {
            // generate and apply target action
            Action targetActions = generator.generateTargetActions(env, n, TargetMovDest);
            targetActions.apply();

            // generate uav action
            Action randAction = generator.getRandomMoveAction(env, n, -1);

            // With no UAV move available the rollout stops, yet the reached state is still
            // evaluated.
            if (randAction == null) {
                System.out.println("BUG");
                break;
            }
            // apply uav action
            randAction.apply();
            consumption += randAction.getConsumption();
            // Rollout rewards count double and are discounted from the first step. With DF 0.9, a
            // reward r at step 0 adds 1.8r and at step 1 adds 1.62r.
            reward += 2 * (Math.pow(discountFactor, steps + 1) * randAction.getReward());
            n.incrementTime();

        }

        // The terminal value is discounted by DF^(actLimit+1) even when the rollout broke early.
        // For example, actLimit 3 with DF 0.9 gives 0.6561.
        reward += Math.pow(discountFactor, actLimit + 1) * evaluateState(env, n);

    }

    public double evaluateState(Environment env, Node n) {
        double rew = 0.0;

        State s = n.getState();
        HashSet<Integer> assignedUavs = new HashSet<>();

        for (int i = 0; i < s.getNumEnemies(); i++) {
            // search for nearest uav
            int enemyPos = s.getEnemyPos(i);
            int nearestUav = -1;
            int localizedTime = s.getLocalizedTime(i);
            int nearestDist = Integer.MAX_VALUE;
            
            for (int j = 0; j < s.getNumUav(); j++) {
                //distance from the uav hub, scaled by the fleet speed
                int dist = Area.getAreaDist(enemyPos, env.getSectors().get(s.getUavPos(j)).getHub().getId());
                // This is integer division, so distance 5 at speed 2 counts as 2 moves. A speed of
                // 0 throws.
                dist = dist / env.getFleet().getSpeed();
                //keep the nearest uav
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearestUav = j;
                }
            }
                // Each enemy adds 1000·DF^(d+1), e.g. 900 at d=0 and 729 at d=2 with DF 0.9.
                rew += 1000 * Math.pow(discountFactor, nearestDist + 1);
                assignedUavs.add(nearestUav);
        }
        // check uavs
        if (assignedUavs.contains(-1)) {
            assignedUavs.remove(-1);
        }
        
        // This adds 1000 per distinct nearest UAV. Two enemies nearest to different UAVs add 2000,
        // while both nearest to one UAV add 1000.
        rew += 1000 * assignedUavs.size();

        return rew;
    }
}

/*
 * Loads an environment, fixes the enemy position on one node, then scores that node at two UAV
 * positions and asserts the first scores higher.
 */
package planner;

import static org.junit.jupiter.api.Assertions.assertTrue;

import environment.EnvLoader;
import environment.Environment;

import org.junit.jupiter.api.Test;

class SimulatorTest {

    @Test
    void aUavNearAnEnemyIsRewardedMoreThanOneFarAway() throws Exception {
        Environment env = EnvLoader.loadEnv("map.xml", 2, 2);
        Node node = new Node(env.getInitState());
        node.getState().setEnemyPos(new int[]{40, 40}); // sector 12's hub
        Simulator sim = new Simulator(env, node, 1, 1, 0.9);

        node.getState().setUavPos(new int[]{12, 0});
        double near = sim.evaluateState(env, node);
        // The state changes in place, so only the UAV position differs between evaluations.
        node.getState().setUavPos(new int[]{24, 0});
        double far = sim.evaluateState(env, node);
        assertTrue(near > far);
    }
}

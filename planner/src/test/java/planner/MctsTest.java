package planner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import environment.EnvLoader;
import environment.Environment;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MctsTest {

    @Test
    void enemyBeliefMovesOneStepAlongItsPathsKeepingItsProbability() throws Exception {
        Environment env = EnvLoader.loadEnv("map.xml", 2, 2);
        // The arguments are numSim 5, actLimit 3, discount 0.9 and one thread.
        Mcts tree = new Mcts(env, 5, 3, 0.9, 1);
        // enemy0 stands where one path to destination 4 and one to 76 cross
        tree.getRoot().getState().setEnemyPos(0, new HashMap<>(Map.of(31, 1.0)));
        tree.search();

        // each action's node holds the belief one step on, before anything is observed
        for (Node child : tree.getRoot().getChildren()) {
            // The belief splits evenly between the next sectors of the two paths, and enemy1's
            // untouched belief also advances one step.
            assertEquals(Map.of(22, 0.5, 40, 0.5), child.getState().getEnemyPosMap(0));
            assertEquals(Map.of(25, 0.5, 61, 0.5), child.getState().getEnemyPosMap(1));
        }
    }
}

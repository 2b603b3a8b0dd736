/*
 * Uses sector 5 of the loaded map to check that foundEnemy keeps and noEnemy drops the sector's
 * areas, renormalising what is left. It also checks that neither changes the map passed in.
 */
package planner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import environment.EnvLoader;
import environment.Environment;
import environment.Sector;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProbDistributorTest {
    private static Environment env;

    @BeforeAll
    static void load() throws Exception {
        env = EnvLoader.loadEnv("map.xml", 2, 2);
    }

    @Test
    void foundKeepsAndNoEnemyDropsTheSectorsAreasRenormalisedLeavingTheInputUnchanged() {
        Sector sector = env.getSectors().get(5); // holds areas 18 and 19, not 54
        HashMap<Integer, Double> belief = new HashMap<>(Map.of(18, 0.25, 19, 0.25, 54, 0.5));

        // Keeping 0.25 and 0.25 leaves a sum of 0.5, so each becomes 0.5. Dropping them leaves 0.5
        // on area 54, scaled to 1.0.
        assertEquals(Map.of(18, 0.5, 19, 0.5), ProbDistributor.foundEnemy(belief, 5, sector));
        assertEquals(Map.of(54, 1.0), ProbDistributor.noEnemy(belief, 5, sector));
        assertEquals(Map.of(18, 0.25, 19, 0.25, 54, 0.5), belief);
    }
}

/*
 * Loads map.xml once with the arguments 2, 2 and checks what the loader builds: 81 areas with
 * their roads and neighbours, and 25 sectors with their hubs, parts and neighbours. It also checks
 * the UAVs' start sectors and fuel, each enemy's path along roads to each destination, and the
 * anti-air and refuel markers. A separate load checks that ids equal list positions.
 */
package environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnvLoaderTest {
    private static Environment env;

    @BeforeAll
    static void load() throws Exception {
        env = EnvLoader.loadEnv("map.xml", 2, 2);
    }

    /**
     * Turns a list of areas or sectors into a set of ids, so comparisons ignore order. Anything
     * that is not an Area is cast to Sector.
     */
    private static Set<Integer> ids(List<?> list) {
        return list.stream().map(o -> o instanceof Area ? ((Area) o).getId() : ((Sector) o).getId()).collect(Collectors.toSet());
    }

    @Test
    void loadsAreasRoadsAndSectorsWithTheirHubs() {
        assertEquals(81, env.getNumOfAreas());
        assertEquals(25, env.getAreas().stream().filter(Area::isItRoad).count());
        // Areas 13 and 31 differ from 22 by 9, and 21 and 23 differ by 1.
        assertEquals(Set.of(13, 21, 23, 31), ids(env.getAreas().get(22).getRoads()));
        assertEquals(Set.of(1, 9), ids(env.getAreas().get(0).getNeighbours()));
        // Neighbours and roads are kept apart: area 0 has two neighbours yet no road.
        assertTrue(env.getAreas().get(0).getRoads().isEmpty());

        assertEquals(25, env.getSectors().size());
        Sector first = env.getSectors().get(0);
        assertEquals(0, first.getHub().getId());
        assertEquals(Set.of(0, 1, 9, 10), ids(first.getParts()));
        assertEquals(Set.of(1, 5), ids(first.getNeighbours()));
        // Area 40 is also UAV0's start, so its start sector below is 12.
        assertEquals(40, env.getSectors().get(12).getHub().getId());
        assertEquals(Set.of(7, 11, 13, 17), ids(env.getSectors().get(12).getNeighbours()));
    }

    @Test
    void aSecondLoadNumbersAreasAndSectorsByTheirPlaceInItsLists() throws Exception {
        Environment again = EnvLoader.loadEnv("map.xml", 2, 2);
        for (int i = 0; i < again.getAreas().size(); i++)
            assertEquals(i, again.getAreas().get(i).getId());
        for (int i = 0; i < again.getSectors().size(); i++)
            assertEquals(i, again.getSectors().get(i).getId());
        assertEquals(12, again.getInitState().getUavPos(0));
    }

    @Test
    void uavsStartInTheirSectorsAndANonHubStartInTheFirstSectorHoldingIt() {
        assertEquals(12, env.getInitState().getUavPos(0)); // area 40, hub of sector 12
        assertEquals(19, env.getInitState().getUavPos(1)); // area 71, in sectors 19 and 24
        assertEquals(50.0, env.getInitState().getUavFuel(1));
        assertEquals(50.0, env.getFleet().getFuelCap(1));
        assertEquals(2, env.getFleet().getSpeed());
    }

    @Test
    void eachEnemyPathLeadsAlongRoadsToEachDestination() {
        for (int enemy = 0; enemy < env.getNumEnemies(); enemy++) {
            for (int start : env.getInitState().getEnemyPosMap(enemy).keySet()) {
                for (int dest : env.getDestinations()) {
                    int pos = start;
                    // The loop stops after 81 steps, one per area. A cycling path then fails the
                    // assertEquals below instead of hanging.
                    for (int step = 0; step < 81 && pos != dest; step++) {
                        int next = env.getNextDestInPath(dest, pos);
                        // Each step must follow a road from the current area.
                        assertTrue(env.getAreas().get(pos).getRoads().contains(env.getAreas().get(next)));
                        pos = next;
                    }
                    assertEquals(dest, pos);
                    // The start area records that this enemy can reach dest, keyed as the enemy
                    // id, an underscore and the destination.
                    assertTrue(env.getAreas().get(start).getLeadsToDest().contains(enemy + "_" + dest));
                }
            }
        }
    }

    @Test
    void marksAntiAirAndRefuelStations() {
        // Area 48 carries an anti-air entry under key -1. The count below shows no other area has
        // one, and area 20 is the only refuel station.
        assertTrue(env.getAreas().get(48).getAntiAirDef().containsKey(-1));
        assertTrue(env.getAreas().get(20).isRefuelStation());
        assertEquals(1, env.getAreas().stream().filter(a -> !a.getAntiAirDef().isEmpty()).count());
        assertEquals(1, env.getAreas().stream().filter(Area::isRefuelStation).count());
        assertFalse(env.getAreas().get(40).isRefuelStation());
    }
}

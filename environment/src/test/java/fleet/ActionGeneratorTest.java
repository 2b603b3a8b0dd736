/*
 * Exercises ActionGenerator on the map loaded once with two UAVs and two enemies: single-UAV
 * moves, searches and refuels, joint moves of both UAVs, and a random joint move. Tests pick
 * actions by their description strings and apply or simulate them on a fresh Node. Moves are
 * expanded into chance nodes, whose children are keyed by one presence digit per enemy. Each
 * child's enemy beliefs, localization, UAV sector and fuel are then checked.
 */
package fleet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import environment.EnvLoader;
import environment.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import planner.Node;
import planner.State;
import planner.UnobservedNode;

class ActionGeneratorTest {
    private static Environment env;
    private static final ActionGenerator generator = new ActionGenerator();

    @BeforeAll
    static void load() throws Exception {
        env = EnvLoader.loadEnv("map.xml", 2, 2);
    }

    /**
     * Compares descriptions as a set, so the order the generator returns actions in does not
     * matter.
     */
    private static Set<String> descriptions(List<Action> actions) {
        return actions.stream().map(Action::getDescription).collect(Collectors.toSet());
    }

    private static Action withDescription(List<Action> actions, String description) {
        // Throws when no action has the description, which fails the test.
        return actions.stream().filter(a -> a.getDescription().equals(description)).findFirst().orElseThrow();
    }

    @Test
    void oneUavMovesSearchesRefuelsAndExpandsIntoFoundAndNotFound() {
        Node node = new Node(env.getInitState()); // UAV0 in sector 12, fuel 50
        Set<String> moves = new HashSet<>();
        // A move costs 2 fuel, the fleet speed, so from 50 each description reads 48.0.
        for (int sector : new int[]{7, 11, 13, 17})
            moves.add("UAV0: Action Move: Sector " + sector + " fuel: 48.0");
        assertEquals(moves, descriptions(generator.getPossibleActions(env, node, 0)));
        assertTrue(generator.generateSearchActions(env, 0, node).isEmpty()); // no enemy may be in sector 12
        assertTrue(generator.generateRefuelActions(env, 0, node).isEmpty()); // no station in sector 12
        // With 1.0 fuel a move costing 2 cannot be paid for, so none is offered.
        node.getState().setUavFuel(0, 1.0);
        assertTrue(generator.generateMoveActions(env, 0, node).isEmpty());

        node.getState().setUavPos(0, 5); // enemy0 may start on area 18, in sector 5
        // The digits after "enemy" form a presence string with one digit per enemy: enemy0 sought,
        // enemy1 not.
        assertEquals(Set.of("UAV0: Action Search: Sector 5 for enemy 10"),
                descriptions(generator.generateSearchActions(env, 0, node)));

        node.getState().setUavPos(0, 6); // the station, area 20, is sector 6's hub
        List<Action> refuel = generator.generateRefuelActions(env, 0, node);
        assertEquals(1, refuel.size());
        // Refuel acts on the node's own state and raises its fuel from 1.0 back to the capacity of
        // 50.
        refuel.get(0).apply();
        assertEquals(50.0, node.getState().getUavFuel(0));
        assertTrue(generator.generateRefuelActions(env, 0, node).isEmpty()); // full

        Action move = withDescription(generator.generateMoveActions(env, 0, node), "UAV0: Action Move: Sector 5 fuel: 48.0");
        // Expanding a move gives a chance node with one child per observation, which getNode looks
        // up by presence string.
        UnobservedNode chance = (UnobservedNode) move.expand();
        assertEquals(2, chance.getChildren().size());
        State found = chance.getNode("10").getState();
        State notFound = chance.getNode("00").getState();
        // When enemy0 is found, its belief narrows to area 18 and it is localized. When it is not
        // found, only area 54 is left, renormalised to 1. Enemy1 cannot be in sector 5, so it
        // keeps its even split in both children.
        assertEquals(Map.of(18, 1.0), found.getEnemyPosMap(0));
        assertTrue(found.isLocalized(0));
        assertEquals(Map.of(54, 1.0), notFound.getEnemyPosMap(0));
        assertEquals(Map.of(26, 0.5, 62, 0.5), found.getEnemyPosMap(1));
        assertEquals(Map.of(26, 0.5, 62, 0.5), notFound.getEnemyPosMap(1));
        // Both children carry the move itself: UAV0 in sector 5 with fuel 48.
        assertEquals(5, found.getUavPos(0));
        assertEquals(48.0, found.getUavFuel(0));
    }

    @Test
    void oneUavMoveAndSearchLocalizeTheEnemyThatMayBeInTheSector() {
        for (int uavSector : new int[]{14, 9}) { // a move into sector 9, then a search of it
            // Both apply and simulate must localize, so each action runs in both modes, four runs
            // in all.
            for (boolean simulate : new boolean[]{false, true}) {
                Node node = new Node(env.getInitState());
                node.getState().setEnemyPos(1, new HashMap<>(Map.of(26, 1.0))); // only enemy1 may be in sector 9
                node.getState().setUavPos(0, uavSector);
                Action action = uavSector == 14
                        ? withDescription(generator.generateMoveActions(env, 0, node), "UAV0: Action Move: Sector 9 fuel: 48.0")
                        : withDescription(generator.generateSearchActions(env, 0, node), "UAV0: Action Search: Sector 9 for enemy 01");
                if (simulate)
                    action.simulate();
                else
                    action.apply();
                // The description serves as the failure message and names the failing action.
                assertTrue(node.getState().isLocalized(1), action.getDescription());
                assertFalse(node.getState().isLocalized(0), action.getDescription());
            }
        }
    }

    @Test
    void jointMovesCombineTheUavsNeighboursAndExpandIntoWhoFindsWhom() {
        Node node = new Node(env.getInitState()); // UAV0 in sector 12, UAV1 in sector 19
        Set<String> moves = new HashSet<>();
        for (int first : new int[]{7, 11, 13, 17})
            for (int second : new int[]{14, 18, 24})
                moves.add("Action Move: UAV0_S" + first + " UAV1_S" + second + " ");
        // Joint moves are the cross product of the two UAVs' neighbour sectors: 4 × 3 = 12.
        ArrayList<Action> actions = generator.generateMoveActions(env, node);
        assertEquals(12, actions.size());
        assertEquals(moves, descriptions(actions));

        // These positions let one joint move send UAV0 into sector 5 and UAV1 into sector 9.
        node.getState().setUavPos(0, 6);
        node.getState().setUavPos(1, 14);
        Action move = withDescription(generator.generateMoveActions(env, node), "Action Move: UAV0_S5 UAV1_S9 ");
        UnobservedNode chance = (UnobservedNode) move.expand();
        // enemy0 may be in sector 5 (UAV0's), enemy1 in sector 9 (UAV1's)
        assertEquals(Set.of("00", "10", "02", "12"),
                chance.getChildren().stream().map(Node::getActionId).collect(Collectors.toSet()));
        // In child 12 both enemies were found, so their beliefs collapse to 18 and 26. In 10
        // enemy1 was missed and keeps only 62. In 00 both were missed.
        assertEquals(Map.of(18, 1.0), chance.getNode("12").getState().getEnemyPosMap(0));
        assertEquals(Map.of(26, 1.0), chance.getNode("12").getState().getEnemyPosMap(1));
        assertEquals(Map.of(18, 1.0), chance.getNode("10").getState().getEnemyPosMap(0));
        assertEquals(Map.of(62, 1.0), chance.getNode("10").getState().getEnemyPosMap(1));
        assertEquals(Map.of(54, 1.0), chance.getNode("00").getState().getEnemyPosMap(0));
        assertEquals(Map.of(62, 1.0), chance.getNode("00").getState().getEnemyPosMap(1));
        State moved = chance.getNode("00").getState();
        assertEquals(5, moved.getUavPos(0));
        assertEquals(9, moved.getUavPos(1));
        // Each UAV pays one move's cost: 50 − 2.
        assertEquals(48.0, moved.getUavFuel(1));
    }

    @Test
    void aJointMoveLocalizesOnlyTheEnemiesThatMayBeInItsSectors() {
        for (boolean simulate : new boolean[]{false, true}) {
            Node node = new Node(env.getInitState());
            node.getState().setUavPos(0, 6);
            node.getState().setUavPos(1, 14);
            node.getState().setEnemyPos(0, new HashMap<>(Map.of(18, 1.0))); // in sector 5
            node.getState().setEnemyPos(1, new HashMap<>(Map.of(62, 1.0))); // in neither sector
            MoveAction move = new MoveAction(node.getState()); // as selectRngActions builds it
            move.setAction(0, 2, env.getSectors().get(5));
            move.setAction(1, 2, env.getSectors().get(9));
            // setProb is called after both setAction calls and before the move runs.
            move.setProb(node);
            if (simulate)
                move.simulate();
            else
                move.apply();
            assertTrue(node.getState().isLocalized(0));
            // Enemy1, certain on area 62, lies in neither sector, so neither mode may localize it.
            // The message names the mode.
            assertFalse(node.getState().isLocalized(1), "simulate " + simulate);
        }
    }

    @Test
    void aRandomJointMoveMovesTheUavsOfItsOwnNode() { // as the Simulator's rollouts apply it
        Node node = new Node(env.getInitState()); // UAV0 in sector 12, UAV1 in sector 19, fuel 50
        // The drawn move is applied at once and must change this same node's state.
        generator.getRandomMoveAction(env, node, -1).apply();
        State moved = node.getState();
        // Only neighbour sectors may be chosen, and each UAV pays 2 fuel.
        assertTrue(Set.of(7, 11, 13, 17).contains(moved.getUavPos(0)));
        assertTrue(Set.of(14, 18, 24).contains(moved.getUavPos(1)));
        assertEquals(48.0, moved.getUavFuel(0));
        assertEquals(48.0, moved.getUavFuel(1));
    }
}

/*
 * Checks the ordering countUCT gives children with hand-set plays and rewards under a parent of 30
 * plays. Unplayed comes first, then the better average; at an equal average the less-played child
 * wins.
 */
package planner;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class NodeTest {

    @SuppressWarnings("unchecked")
    private static Node child(Node parent, int played, double reward) {
        // An empty State is enough, since countUCT reads only plays, reward and the parent.
        State s = new State(new HashMap[0], 0, new double[0], new int[0], new HashMap[0], new int[0]);
        Node n = new Node(s);
        n.setParent(parent);
        n.setPlayedNode(played);
        n.setReward(reward);
        n.countUCT();
        return n;
    }

    @Test
    void uctTriesUnplayedChildrenFirstThenPrefersTheBetterAverage() {
        Node parent = child(null, 0, 0);
        parent.setPlayedNode(30);
        Node unplayed = child(parent, 0, 0);
        Node worse = child(parent, 10, 5000);
        Node better = child(parent, 10, 8000);
        // Both average 500. The exploration term is sqrt(2 ln 30 / 5), about 1.17, against sqrt(2
        // ln 30 / 10), about 0.82.
        Node lessTried = child(parent, 5, 2500); // same average as worse, fewer plays

        assertTrue(unplayed.getUct() > better.getUct());
        assertTrue(better.getUct() > worse.getUct());
        assertTrue(lessTried.getUct() > worse.getUct());
    }
}

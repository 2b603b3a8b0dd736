/*
 * Holds one search-tree node: a private copy of a State, links to its parent and children, and the
 * counters a tree search updates (plays, summed reward, consumption, simulations). countUCT turns
 * the plays and reward, together with the parent's plays, into the UCB1 score used to choose among
 * children. Each constructor copies the state it is given, and State's copy clones its arrays and
 * maps. Changing a node's state therefore never reaches the state it was built from.
 */
package planner;

import java.util.ArrayList;

/**
 * A node of the search tree: the state reached by an action, with the
 * statistics of the simulations played through it.
 */
public class Node {
    private final State state;
    private String actionId;
    private Node parent;
    private ArrayList<Node> children = new ArrayList<Node>();
    private double cons;
    private int playedNode;
    private double reward;
    private int sims;
    /**
     * The value is Integer.MAX_VALUE held in a double. countUCT puts it back while playedNode is
     * 0, so an unplayed child outranks any played one.
     */
    private double uct = Integer.MAX_VALUE; // unplayed nodes are tried first

    public Node(State state) {
        this.state = new State(state);
    }

    public Node(Node node) {
        this(node.getState());
    }

    /**
     * Copies the state, then places uav_id in sector with certainty and lowers its fuel by
     * distance. The source keeps its fuel because State clones the fuel array.
     */
    public Node(State state, int uav_id, int sector, double distance) {
        this.state = new State(state, uav_id, sector, distance);
    }

    public State getState() {
        return state;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public ArrayList<Node> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Node> children) {
        this.children = children;
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public double getCons() {
        return cons;
    }

    public void setCons(double cons) {
        this.cons = cons;
    }

    public int getPlayedNode() {
        return playedNode;
    }

    public void setPlayedNode(int playedNode) {
        this.playedNode = playedNode;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public int getSims() {
        return sims;
    }

    public void setSims(int sims) {
        this.sims = sims;
    }

    public double getUct() {
        return uct;
    }

    public void setUct(double uct) {
        this.uct = uct;
    }

    public void incrementTime() {
        // Advances the turns-since-localized counter of each enemy, in this node's own copy only.
        state.incrementTime();
    }

    // UCB1: average reward plus an exploration term
    public void countUCT() {
        // playedNode is the divisor below. With zero plays the node keeps the maximal score
        // instead of dividing by zero.
        if (playedNode == 0) {
            uct = Integer.MAX_VALUE;
        } else {
            // Average reward plus sqrt(2 ln N / n), where N is the parent's plays. Example: reward
            // 8000, 10 plays, parent 30 gives 800 + sqrt(6.80 / 10), about 800.82. Once a node has
            // plays it needs a non-null parent.
            uct = reward / playedNode + Math.sqrt(2 * Math.log(parent.getPlayedNode()) / playedNode);
        }
    }
}

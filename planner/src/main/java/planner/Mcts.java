package planner;

import environment.Environment;

import fleet.Action;
import fleet.ActionGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class is used to do the Mcts algorithm in order to find the best action
 * to do
 *
 */
class Mcts {

    // root of the tree
    private Node root;

    //environment
    private static Environment env;
    // number of simulation
    private static int simulations;

    // max time for simulation
    private static int actLimit;

    //discount factor for reward
    private final double discountFactor;

    //number of threads the simulations are divided by
    private static int threads;

    /**
     * Class initialization
     *
     * @param env environment.Environment
     * @param numSim number of simulations
     * @param actLimit maxsteps before evaluating a state
     * @param DF discount factor
     * @param threads number of thread
     */
    Mcts(Environment env, int numSim, int actLimit, double DF, int threads) {
        // These fields are static, so each new Mcts overwrites them for every instance.
        Mcts.env = env;

        root = new Node(env.getInitState());
        root.setActionId("Root");

        simulations = numSim;
        Mcts.actLimit = actLimit;
        this.discountFactor = DF;

        Mcts.threads = threads;
    }

    /**
     * Reuses a subtree as the new root. Clearing the parent makes backprop stop here, and the
     * counts, reward and children start over.
     */
    public void restart(Node startNode) {
        root = startNode;

        root.setParent(null);
        root.setPlayedNode(0);
        root.setReward(0);
        root.setSims(0);
        root.setChildren(new ArrayList<>());
        // A maximal UCT ranks the new root above any sibling score.
        root.setUct(Integer.MAX_VALUE);
    }

    /**
     * Searchs for the best action
     *
     */
    public void search() {
        /*
         * mette tutto insieme
         */
        // parte dalla selezione dei figli dell'azione scelta
        Node s = selection(root);

        // crea i figli dell'azione
        s = expansion(s);

        // ritorna il reward ottenuto dalla simulazione
        double expVal = simulation(s, threads);

        // aggiorna diversi valori i figli e i padri
        root.setSims(root.getSims() + simulations);
        // Backprop adds the same number of simulations to the played count of every node on the
        // path.
        backprop(s, expVal);
    }

    /**
     * This method search for the action to be visited. If the state has not
     * been observed, a random observed child is chosen.
     *
     * @param n current node
     * @return The action to visit
     */
    private Node selection(Node n) {
        // Chance nodes are not scored. One observation is drawn and selection continues from it.
        if (n instanceof UnobservedNode) {
            return selection(decideRandomNode((UnobservedNode) n));
        } else {
            ArrayList<Node> child = n.getChildren();

                // The score starts at 0, so a child is taken only with UCT > 0. If none qualifies,
                // idx stays 0 and the first child is used; ties keep the earlier child.
                double score = 0;
                int idx = 0; // Inizializzo obbligatoriamente
                for (int i = 0; i < child.size(); i++) {
                    Node s = child.get(i);
                    if (s.getUct() > score) {
                        score = s.getUct();
                        idx = i;
                    }
                }
                // A node without children is the leaf that is returned.
                Node sel = n;
                if (!child.isEmpty()) {
                    // Chiamata ricorsiva
                    sel = selection(child.get(idx));
                }
                return sel;
        }
    }

    /**
     * expand the branch with new node
     *
     * @param node current node
     * @return node inserted
     */
    private Node expansion(Node node) {
        // Enemy beliefs move one step and time advances before actions are generated, so the
        // actions see the enemies' next positions. The children are attached to the original node.
        Node updatedProb = new Node(node);
        // Calcolo la probabilità per ogni giocatore dato il comportamento
        // possibile nel gioco
        updatedProb = getPosChange(updatedProb);
        updatedProb.incrementTime();
        // Only a childless node is expanded; otherwise the node itself is returned.
        if (node.getChildren().isEmpty()) {
            ActionGenerator generator = new ActionGenerator();
            ArrayList<Action> UavsActions = generator.getPossibleActions(env,
                    updatedProb);

            for (Action act : UavsActions) {
                Node afterAction = act.expand();

                afterAction.setParent(node);
                node.addChild(afterAction);
            }
            // simulate is done by selection
            node = selection(node);
        }
        return node;
    }

    /**
     * runs the simulator on the given node
     *
     * @param s current node
     * @param threads number of threads the simulations are divided by
     * @return reward obtained by the simulation
     */
    private double simulation(Node s, int threads) {
        // Integer division: 100 simulations over 3 threads gives 33 runs.
        Simulator sim = new Simulator(env, s, simulations / threads, actLimit, discountFactor);
        sim.execute();
        return sim.getReward();
    }

    /**
     * Propagate the values obtained from simulation to visited nodes
     *
     * @param s
     * @param expVal
     */
    private void backprop(Node s, double expVal) {
        /*
         * Aggiorni i valori della reward per i genitori di ciò che ha
         * visitato
         */
        // update the reward of the node
        s.setPlayedNode(s.getPlayedNode() + simulations);
        // The reward is discounted once per level. With 100 and a factor of 0.9, the leaf gets
        // 100, its parent 90 and the grandparent 81.
        s.setReward(s.getReward() + expVal);
        if (s.getParent() != null) {
            backprop(s.getParent(), expVal * discountFactor);
            // Recomputed after the parent's update, so UCT uses the parent's new play count. The
            // root is never recomputed here.
            s.countUCT();
        }
    }

    public Node getRoot() {
        return root;
    }

    /**
     * Use a normal roulette to decide which event observe from observed node
     *
     * @param un unobserved node
     * @return next observed node to be visited
     */
    private Node decideRandomNode(UnobservedNode un) {
        return un.decideRandomness();
    }

    /**
     * Each possible position moves one step toward each destination this enemy may reach, with its
     * probability split equally. For example, 0.6 over next steps 13 and 23 gives 0.3 each, and
     * equal steps add up. A position with no entry for this enemy is dropped without renormalising
     * the rest.
     */
    private Node enemyPosChange(Node proc) {
        // Calcolo la probabilità per ogni giocatore dato il comportamento
        // possibile nel gioco
        HashMap<Integer, Double>[] probContainer = new HashMap[proc.getState().getNumEnemies()];

        for (int enemyID = 0; enemyID < proc.getState().getEnemyPos().length; enemyID++) {
            HashMap<Integer, Double> probMap = proc.getState().getEnemyPosMap(enemyID);
            HashMap<Integer, Double> changedProb = new HashMap<>();

            for (Map.Entry<Integer, Double> probEnemyPos : probMap.entrySet()) {
                ArrayList<Integer> nextSteps = new ArrayList<>();
                for (String edest : env.getAreas().get(probEnemyPos.getKey()).getLeadsToDest()) {
                    StringTokenizer st = new StringTokenizer(edest, "_");
                    // The first token of "enemy_destination" is compared with the enemy index as
                    // text.
                    if (st.nextToken().equalsIgnoreCase(Integer.toString(enemyID))) {
                        int dest = Integer.parseInt(st.nextToken());

                        int nextStop = env.getNextDestInPath(dest, probEnemyPos.getKey());

                        nextSteps.add(nextStop);
                    }
                }

                for (int step : nextSteps) {
                    double val = 0.0;
                    if (changedProb.containsKey(step)) {
                        val = changedProb.get(step);
                    }
                    changedProb.put(step, val + probEnemyPos.getValue() / nextSteps.size());
                }

            }
            probContainer[enemyID] = changedProb;
        }
        // All beliefs are replaced at once, so each new map is built only from the old ones.
        proc.getState().setEnemyPos(probContainer);
        return proc;
    }

    private Node getPosChange(Node updatedProb) {
        return enemyPosChange(updatedProb);
    }
}

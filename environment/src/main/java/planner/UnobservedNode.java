package planner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class UnobservedNode extends Node {
    /**
     * This node represent a point where the planner does not know the verdict
     * because there is randomness at play.
     * Its children reflect all possibilities of reality. Each active enemy has an associated
     * probability of being present. The planner does not know which ones will be here,
     * but it can determine the probability of these outcomes.
     */
    //map that associates ENEMY_POS action with observed nodes
    private HashMap<String, Node> children = new HashMap<String, Node>();
    // one UAV: probability of each active enemy (first constructor)
    private ArrayList<Double> activeProbability;
    //copy of the probabilities for every target, per UAV (second constructor)
    private ArrayList<Double>[] probability;
    //random utility for decide which state to visit
    private static Random r = new Random();
    private String active;
    /**
     * prob must hold one probability per '1' in active, in order of position.
     */
    public UnobservedNode(State init, ArrayList<Double> prob, String active) {
        super(init);
        this.active = active;
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int j = 0; j < active.length();j++) {
            if (active.charAt(j) == '1') {
                indexes.add(j);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Template of zeros, one per enemy, so inactive enemies always read 0 in a key.
        for (int k = 0; k < active.length();k++) {
            sb.append("0");
        }
        String template = sb.toString();
        // One child per subset of the active enemies, 2^prob.size() in all. Example: active "101"
        // and i = 2 give binary "10", key "100", and enemy 0 localized in that child.
        for (int i = 0; i < Math.pow(2, prob.size());i++) {
            Node child = new Node(init);
            child.setParent(this);

            String binary = Integer.toBinaryString(i);
            while (binary.length() < prob.size()) {
                binary = "0".concat(binary);
            }
            sb = new StringBuilder();
            sb.append(template);
            for (int j = 0; j < indexes.size();j++) {
                sb.setCharAt(indexes.get(j), binary.charAt(j));
                if (binary.charAt(j) == '1') {
                    child.getState().enemyLocalized(indexes.get(j));
                }
            }
            child.setActionId(sb.toString());
            children.put(sb.toString(), child);

        }
        // The map here shadows Node's children list. Both hold the same nodes, but setNode updates
        // only the map.
        super.getChildren().addAll(children.values());
        this.activeProbability = prob;
    }

    /**
     * Generate nodes easily
     *
     * @param init state inherited by all nodes
     * @param prob
     * @param combs all possible enemy states
     */
    public UnobservedNode(State init, ArrayList<Double>[] prob, HashSet<String> combs) {
        super(init);
        
        //generate the string array
        String[] combinations = combs.toArray(new String[combs.size()]);
        for (int i = 0; i < combinations.length; i++) {
            //inherit from father
            Node child = new Node(init);
            //this node is the parent of the observed nodes
            child.setParent(this);
            String combName = combinations[i];
            //created node is identified and stored
            child.setActionId(combName);
            children.put(combName, child);
        }
        //inherit all the possible next keys
        super.getChildren().addAll(children.values());
        
        // The lists are copied, so later changes to the caller's lists do not reach this node.
        probability = new ArrayList[prob.length];
        for (int i = 0; i < probability.length; i++) {
            //create the list to store the probability
            probability[i] = new ArrayList<>();
            //inherit the values
            probability[i].addAll(prob[i]);
        }
    }

    /**
     * Decide which fake node follow
     *
     * @return the fake node
     */
    public Node decideRandomness() {
        // Only the first constructor sets active, so it decides which kind of key is drawn. Each
        // active enemy gets its own draw, giving a key of the same form as the children's.
        if (active != null) { // one UAV: each active enemy found with its probability
            String pres = "";
            int num = 0;
            for(int i = 0;i < active.length();i++) {
                if (active.charAt(i) == '1') {
                    if (r.nextDouble() <= activeProbability.get(num++))
                        pres = pres.concat("1");
                    else
                        pres = pres.concat("0");

                }
                else
                    pres = pres.concat("0");
            }
            return children.get(pres);
        }
        //start setting that nobody is there
        StringBuilder pres = new StringBuilder();
        // probability[j].get(i) is UAV j's chance to spot enemy i. All the lists must have the
        // same size.
        for (int i = 0; i < probability[0].size(); i++) {
            pres.append("0");
        }
        
        //for every enemy enemy decide the probability of finding it
        for (int i = 0; i < probability[0].size(); i++) {
            //cumulative sum of uav
            double col = 0;
            //generate a roulette value
            double rng = r.nextDouble();
            
            // Roulette over the UAVs: digit j+1 names the spotter and 0 means none. Example:
            // chances 0.3 and 0.5 with rng 0.6 give '2'. Sums above 1 leave no room for 0, and
            // single digits hold at most 9 UAVs.
            for (int j = 0; j < probability.length; j++) {
                col += probability[j].get(i);
                if (rng <= col) {
                    //only if rng is in this part the uav can spot enemy
                    pres.setCharAt(i, Character.forDigit((j + 1), 10));
                    break;
                }
            }
        }
        // Null when the drawn string is not among the keys given to the constructor.
        Node ret = children.get(pres.toString());
        if (ret == null) {
            System.out.println("");
        }
        
        return ret;
    }

    public Node getNode(String key) {
        return children.get(key);
    }
    public void setNode(String key, Node n) {
        children.put(key, n);
    }
}

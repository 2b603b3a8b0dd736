package planner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * This class is used to memorize uncertain node in the tree
 *
 */
public class UnobservedNode extends Node {
    
    //map that associates ENEMY_POS action with observed nodes
    private HashMap<String, Node> children = new HashMap<>();
    
    //copy of the probabilities for every target
    private final ArrayList<Double>[] probability;
    
    //random utility for decide which state to visit
    private static Random r = new Random();
    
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
        //start setting that nobody is there
        StringBuilder pres = new StringBuilder();
        for (int i = 0; i < probability[0].size(); i++) {
            pres.append("0");
        }
        
        //for every enemy enemy decide the probability of finding it
        for (int i = 0; i < probability[0].size(); i++) {
            //cumulative sum of uav
            double col = 0;
            //generate a roulette value
            double rng = r.nextDouble();
            
            for (int j = 0; j < probability.length; j++) {
                col += probability[j].get(i);
                if (rng <= col) {
                    //only if rng is in this part the uav can spot enemy
                    pres.setCharAt(i, Character.forDigit((j + 1), 10));
                    break;
                }
            }
        }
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

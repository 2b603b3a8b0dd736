package planner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class UnobservedNode extends Node {
    /**
     * This node represent a point where the planner does not know the verdict
     * because there is randomness at play.
     * Its children reflect all possibilities of reality. Each active enemy has an associated
     * probability of being present. The planner does not know which ones will be here,
     * but it can determine the probability of these outcomes.
     */
    private HashMap<String, Node> children = new HashMap<String, Node>();
    private final ArrayList<Double> probability;
    private static Random r = new Random();
    private String active;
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
        for (int k = 0; k < active.length();k++) {
            sb.append("0");
        }
        String template = sb.toString();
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
        super.getChildren().addAll(children.values());
        this.probability = prob;
    }

    public Node decideRandomness() {
        String pres = "";
        int num = 0;
        for(int i = 0;i < active.length();i++) {
            if (active.charAt(i) == '1') {
                if (r.nextDouble() <= probability.get(num++))
                    pres = pres.concat("1");
                else
                    pres = pres.concat("0");

            }
            else
                pres = pres.concat("0");
        }
        return children.get(pres);
    }

    public Node getNode(String key) {
        return children.get(key);
    }
    public void setNode(String key, Node n) {
        children.put(key, n);
    }
}

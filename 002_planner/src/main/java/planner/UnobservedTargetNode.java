package planner;

import environment.Sector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class UnobservedTargetNode extends UnobservedNode {

    /**
     * Generate nodes easily from the regular unobservednode
     *  @param init
     * @param enemyPresence
     * @param prob
     * @param sec sets of sectors to be visited by uavs
     */
    public UnobservedTargetNode(State init, HashSet<String> enemyPresence, ArrayList<Double>[] prob, Sector[] sec) {
        super(init, prob, enemyPresence);
        //distribution of every enemy for every uav id that may find it (0 = not found)
        HashMap<Integer, Double>[][] precomputed = new HashMap[init.getNumUav() + 1][prob[0].size()];
        //generate the string array
        String[] presence = enemyPresence.toArray(new String[enemyPresence.size()]);
        //for every position of the StringBuilder
        for (int idxEnemy = 0; idxEnemy < presence[0].length(); idxEnemy++) {
            
            //different uavId found for enemy number idxEnemy
            //we use a LinkedHashSet because it maintain the order of insertion (FIFO)
            LinkedHashSet<Integer> uniq = new LinkedHashSet<>();
            
            for (int i = 0; i < presence.length; i++) {
                //uavId is a single digit in the presence string
                uniq.add(Character.digit(presence[i].charAt(idxEnemy), 10));
            }
            
            for (Integer uav_id : uniq) {
                //generate the probability position for this uav id
                if (uav_id == 0) {
                    HashMap<Integer, Double> clone = (HashMap<Integer, Double>) getState().getEnemyPosMap(idxEnemy).clone();
                    for (int uavNum = 0; uavNum < sec.length; uavNum++) {
                        clone = ProbDistributor.noEnemy(clone, init.getUavPos(uavNum), sec[uavNum]);
                    }
                    precomputed[uav_id][idxEnemy] = clone;
                } else {
                    HashMap<Integer, Double> clone = (HashMap<Integer, Double>) getState().getEnemyPosMap(idxEnemy).clone();
                    precomputed[uav_id][idxEnemy] = ProbDistributor.foundEnemy(clone, init.getUavPos(uav_id - 1), sec[uav_id - 1]);
                }
            }
        }
        //apply pre-calculated distribution on all nodes
        //for each node
        for (Node un : super.getChildren()) {
            String ep = un.getActionId();
            //for each enemy
            for (int i = 0; i < ep.length(); i++) {
                int uav = Character.digit(ep.charAt(i), 10);
                //set enemy i position in probability distribution
                //without null
                if (precomputed[uav][i] != null) {
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>) precomputed[uav][i].clone());
                }
            }
        }
    }
}

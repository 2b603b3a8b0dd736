package planner;

import environment.Sector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class UnobservedTargetNode extends UnobservedNode {
    /**
     * Unobserved node for a UAV observing a target sector. Each child gets
     * enemy position distributions updated according to whether the enemy
     * was found in the sector or not.
     */

    private int uavNum;
    public UnobservedTargetNode(State init, String enemyPresence, int uavNum, ArrayList<Double> prob, Sector sec) {
        // The parent constructor builds the children first. Their distributions are replaced
        // below.
        super(init, prob, enemyPresence);

        /**
         * The distribution inherited from the initial state is replaced in each child:
         * enemies marked present get the "found" distribution, the others the "not found" one.
         */
        HashMap<Integer, Double>[] activeEnemies = new HashMap[enemyPresence.length()];
        HashMap<Integer, Double>[] pasiveEnemies = new HashMap[enemyPresence.length()];
        for (int idxEnemy = 0; idxEnemy < enemyPresence.length(); idxEnemy++) {
            if (enemyPresence.charAt(idxEnemy) == '1') {
                // The found and not-found maps both come from one clone; select returns new maps
                // and leaves the clone unchanged.
                HashMap<Integer, Double> clone = (HashMap<Integer, Double>) this.getState().getEnemyPosMap(idxEnemy).clone();
                activeEnemies[idxEnemy] = ProbDistributor.foundEnemy(clone, init.getUavPos(uavNum), sec);
                pasiveEnemies[idxEnemy] = ProbDistributor.noEnemy(clone, init.getUavPos(uavNum), sec);
            }
        }

        for (Node un: super.getChildren()) {
            String ep = un.getActionId();
            for (int i = 0; i < ep.length(); i++) {
                if (ep.charAt(i) == '1') {
                    // Inactive enemies have no entry and keep the inherited distribution.
                    if (activeEnemies[i] == null)
                        continue;
                    // Each child gets its own clone, so children never share a map.
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>)activeEnemies[i].clone());
                }
                else {
                    if (pasiveEnemies[i] == null)
                        continue;
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>)pasiveEnemies[i].clone());
                }
            }
        }
        // Only this constructor sets uavNum; the other one leaves it at 0.
        this.uavNum = uavNum;
    }

    /**
     * Generate nodes easily from the regular unobservednode
     *  @param init
     * @param enemyPresence
     * @param prob
     * @param sec sets of sectors to be visited by uavs
     */
    public UnobservedTargetNode(State init, HashSet<String> enemyPresence, ArrayList<Double>[] prob, Sector[] sec) {
        // In precomputed, row 0 means seen by no UAV and row k means seen by UAV k-1.
        // prob[0].size() must equal the length of every presence string, and at least one string
        // is needed.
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
            
            // Only digits that occur in some string get a row. Example: "01" and "20" need rows 0
            // and 2 for enemy 0, and rows 1 and 0 for enemy 1.
            for (int i = 0; i < presence.length; i++) {
                //uavId is a single digit in the presence string
                uniq.add(Character.digit(presence[i].charAt(idxEnemy), 10));
            }
            
            for (Integer uav_id : uniq) {
                //generate the probability position for this uav id
                if (uav_id == 0) {
                    HashMap<Integer, Double> clone = (HashMap<Integer, Double>) getState().getEnemyPosMap(idxEnemy).clone();
                    // For a target seen by no UAV, each UAV's sector is removed in turn and the
                    // rest renormalised.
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
                // A digit above getNumUav() falls outside precomputed.
                int uav = Character.digit(ep.charAt(i), 10);
                //set enemy i position in probability distribution
                //without null
                if (precomputed[uav][i] != null) {
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>) precomputed[uav][i].clone());
                }
            }
        }
    }

    public int getUavNum() {
        return uavNum;
    }

    public void setUavNum(int uavNum) {
        this.uavNum = uavNum;
    }
}

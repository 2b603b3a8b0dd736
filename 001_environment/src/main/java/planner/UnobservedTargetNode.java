package planner;

import environment.Sector;

import java.util.ArrayList;
import java.util.HashMap;

public class UnobservedTargetNode extends UnobservedNode {
    /**
     * Unobserved node for a UAV observing a target sector. Each child gets
     * enemy position distributions updated according to whether the enemy
     * was found in the sector or not.
     */

    private int uavNum;
    public UnobservedTargetNode(State init, String enemyPresence, int uavNum, ArrayList<Double> prob, Sector sec) {
        super(init, prob, enemyPresence);

        /**
         * The distribution inherited from the initial state is replaced in each child:
         * enemies marked present get the "found" distribution, the others the "not found" one.
         */
        HashMap<Integer, Double>[] activeEnemies = new HashMap[enemyPresence.length()];
        HashMap<Integer, Double>[] pasiveEnemies = new HashMap[enemyPresence.length()];
        for (int idxEnemy = 0; idxEnemy < enemyPresence.length(); idxEnemy++) {
            if (enemyPresence.charAt(idxEnemy) == '1') {
                HashMap<Integer, Double> clone = (HashMap<Integer, Double>) this.getState().getEnemyPosMap(idxEnemy).clone();
                activeEnemies[idxEnemy] = ProbDistributor.foundEnemy(clone, init.getUavPos(uavNum), sec);
                pasiveEnemies[idxEnemy] = ProbDistributor.noEnemy(clone, init.getUavPos(uavNum), sec);
            }
        }

        for (Node un: super.getChildren()) {
            String ep = un.getActionId();
            for (int i = 0; i < ep.length(); i++) {
                if (ep.charAt(i) == '1') {
                    if (!(activeEnemies[i] != null))
                        continue;
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>)activeEnemies[i].clone());
                }
                else {
                    if (!(pasiveEnemies[i] != null))
                        continue;
                    un.getState().setEnemyPos(i, (HashMap<Integer, Double>)pasiveEnemies[i].clone());
                }
            }
        }
        this.uavNum = uavNum;
    }

    public int getUavNum() {
        return uavNum;
    }

    public void setUavNum(int uavNum) {
        this.uavNum = uavNum;
    }
}

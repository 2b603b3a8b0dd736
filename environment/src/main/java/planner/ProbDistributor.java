package planner;

import environment.Area;
import environment.Sector;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates one enemy's position distribution after a UAV looked at a sector.
 * Each method returns a new map and leaves the one it is given unchanged.
 */
public class ProbDistributor {

    // the enemy is in the sector: keep only the sector's areas
    public static HashMap<Integer, Double> foundEnemy(HashMap<Integer, Double> map, int uavPos, Sector sector) {
        return select(map, sector, true);
    }

    // the enemy is not in the sector: drop the sector's areas
    public static HashMap<Integer, Double> noEnemy(HashMap<Integer, Double> map, int uavPos, Sector sector) {
        return select(map, sector, false);
    }

    /**
     * Keeps the keys whose membership in the sector's areas equals inSector. Example: {1:0.2,
     * 2:0.3, 3:0.5} with sector areas 2 and 3 gives found {2:0.375, 3:0.625} and not found
     * {1:1.0}. If no key passes, the map is empty.
     */
    private static HashMap<Integer, Double> select(HashMap<Integer, Double> map, Sector sector, boolean inSector) {
        HashMap<Integer, Double> ret = new HashMap<Integer, Double>();
        double sum = 0;
        for (Map.Entry<Integer, Double> entry : map.entrySet()) {
            boolean contained = false;
            for (Area a : sector.getParts()) {
                if (a.getId() == entry.getKey())
                    contained = true;
            }
            if (contained == inSector) {
                ret.put(entry.getKey(), entry.getValue());
                sum += entry.getValue();
            }
        }
        // renormalise to sum 1
        for (Map.Entry<Integer, Double> entry : ret.entrySet()) {
            entry.setValue(entry.getValue() / sum);
        }
        return ret;
    }
}

package planner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Draws what is uncertain: positions from their distributions, destinations from a list.
 */
public class Decider {
    private static final Random random = new Random();

    // one position drawn from each distribution by its probabilities
    public static int[] resolvePosition(HashMap<Integer, Double>[] distributions) {
        int[] positions = new int[distributions.length];
        for (int i = 0; i < distributions.length; i++) {
            double rng = random.nextDouble();
            double cumulative = 0;
            // Walks the cumulative sum in the map's iteration order. Example: 0.2 then 0.8 with
            // rng 0.5 picks the second key. If the values sum below rng, the last key visited
            // stays; an empty map leaves 0.
            for (Map.Entry<Integer, Double> entry : distributions[i].entrySet()) {
                positions[i] = entry.getKey();
                cumulative += entry.getValue();
                if (rng < cumulative)
                    break;
            }
        }
        return positions;
    }

    // for each enemy a destination drawn at random from the list
    public static int[] resolveDestinations(int numEnemies, ArrayList<Integer> destinations) {
        int[] dests = new int[numEnemies];
        for (int i = 0; i < numEnemies; i++) {
            // An empty list makes nextInt throw IllegalArgumentException.
            dests[i] = destinations.get(random.nextInt(destinations.size()));
        }
        return dests;
    }
}

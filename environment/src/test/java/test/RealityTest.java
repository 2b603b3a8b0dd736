/*
 * Places the two real enemies by hand and checks Reality's presence strings, one digit per enemy.
 * For one sector each digit is 1 or 0. For an array, each digit is 1 plus the index of the first
 * sector holding that enemy, or 0.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import environment.EnvLoader;
import environment.Environment;
import environment.Sector;

import org.junit.jupiter.api.Test;

class RealityTest {

    @Test
    void presenceForOneSectorAndForTheFleetsSectors() throws Exception {
        Environment env = EnvLoader.loadEnv("map.xml", 2, 2);
        Reality reality = new Reality(env);
        reality.moveTarget(0, 21); // area 21 lies in sectors 6 and 7
        reality.moveTarget(1, 26); // in sector 9
        Sector s6 = env.getSectors().get(6), s7 = env.getSectors().get(7), s9 = env.getSectors().get(9);

        assertEquals("10", reality.getEnemyPresence(s6));
        assertEquals("01", reality.getEnemyPresence(s9));
        // per enemy the digit of the first UAV whose sector holds it
        assertEquals("21", reality.getEnemyPresence(new Sector[]{s9, s7}));
        // Enemy0 lies in both s7 and s6 and gets digit 1 from s7, the earlier entry. Enemy1 gets 2
        // from s9 in second place.
        assertEquals("12", reality.getEnemyPresence(new Sector[]{s7, s9, s6}));
        // Sector 12 holds neither enemy, so both digits are 0.
        assertEquals("00", reality.getEnemyPresence(new Sector[]{env.getSectors().get(12)}));
    }
}

/*
 * Runs whole Planner missions on the map with two UAVs and two enemies, in the shared window made
 * by Main.initWindow. Standard output is captured to check the printed joint moves and fuel. The
 * tests also check the lines appended to output.txt and output.csv, the case of a UAV without
 * fuel, and the window's tile colours and UAV marks after a step. File lengths are read before
 * each run, so only the lines that run appends are checked.
 */
package planner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import environment.EnvLoader;
import environment.Environment;
import environment.Sector;

import graphics.Square;
import graphics.TestPane;
import graphics.Window;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// under a display (xvfb-run): the Planner draws in its Window
class PlannerTest {
    private static Environment env;

    @BeforeAll
    static void start() throws Exception {
        env = EnvLoader.loadEnv("map.xml", 2, 2);
        Main.initWindow(env);
    }

    private static Planner planner() {
        // Each test builds a fresh planner with the same arguments. They reappear in order in the
        // csv row checked below.
        return new Planner(Main.frame, env, 20, 5, 3, 1, 0.9, 1);
    }

    // runs the mission and returns what it printed
    private static String mission(Planner p, int steps) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each print reaches the buffer. The finally restores the real stream
        // even when makePlan throws.
        System.setOut(new PrintStream(printed, true));
        try {
            p.makePlan(steps);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static List<String> lines(String file) throws Exception {
        Path path = Path.of(file);
        // A missing file counts as empty, so the first run's baseline is zero lines.
        return Files.exists(path) ? Files.readAllLines(path) : new ArrayList<>();
    }

    @Test
    void missionMovesEveryUavToANeighbourEachStepAndSavesItsRecord() throws Exception {
        int txt = lines("output.txt").size(), csv = lines("output.csv").size();
        String printed = mission(planner(), 3);

        // Each step prints the joint move in brackets, then on the next line each UAV's remaining
        // fuel.
        Matcher moves = Pattern.compile("\\[Action Move: UAV0_S(\\d+) UAV1_S(\\d+) \\]\\n (\\S+) (\\S+)\\n").matcher(printed);
        int[] sectors = {12, 19};
        double fuel = 50;
        int steps = 0;
        while (moves.find()) {
            // Each step costs the fleet speed, so the expected fuel runs 48, 46, 44.
            fuel -= env.getFleet().getSpeed();
            for (int uav = 0; uav < 2; uav++) {
                Sector next = env.getSectors().get(Integer.parseInt(moves.group(1 + uav)));
                // Each new sector must neighbour the UAV's previous one, starting from sectors 12
                // and 19.
                assertTrue(env.getSectors().get(sectors[uav]).getNeighbours().contains(next));
                assertEquals(fuel, Double.parseDouble(moves.group(3 + uav)));
                sectors[uav] = next.getId();
            }
            steps++;
        }
        assertEquals(3, steps);

        List<String> text = lines("output.txt"), record = text.subList(txt, text.size());
        // The record opens with the map name and the UAV and enemy counts. Its fifth line starts
        // with steps and speed.
        assertEquals("ENV: map.xml_2UAV_2Enemies", record.get(0));
        assertTrue(record.get(4).startsWith("RES: 3steps 2speed"));
        // Exactly one header line means the run wrote one record.
        assertEquals(1, record.stream().filter(l -> l.startsWith("ENV:")).count());
        List<String> table = lines("output.csv"), rows = table.subList(csv, table.size());
        assertEquals(1, rows.size());
        // The row starts with the map and the planner's arguments. Later, after a quoted field,
        // come steps 3, speed 2, two further fields and another quoted field.
        assertTrue(rows.get(0).startsWith("\"map.xml\",2,2,20,5,3,1,0.9,1,"));
        assertTrue(rows.get(0).matches(".*\",3,2,[^,]+,[^,]+,\".*"));
    }

    @Test
    void uavWithoutFuelGetsNoActionAndTheMissionStillSavesItsResults() throws Exception {
        int csv = lines("output.csv").size();
        Planner p = planner();
        // With 1.0 fuel UAV1 cannot pay for a move, and no joint move is printed. The run must
        // still print zero reward and consumption and append one csv row.
        p.getTree(0).getRoot().getState().setUavFuel(1, 1.0);
        String printed = mission(p, 3);

        assertTrue(printed.contains("No action"));
        assertFalse(printed.contains("Action Move"));
        assertTrue(printed.contains("Reward: 0.0 consumption: 0.0"));
        assertEquals(csv + 1, lines("output.csv").size());
    }

    @Test
    void windowShowsTheRealEnemiesTheDestinationsAndTheUavsAfterAStep() throws Exception {
        Planner p = planner();
        String printed = mission(p, 1);
        List<Integer> real = new ArrayList<>();
        // The real enemy positions come from the mission's own output.
        Matcher enemies = Pattern.compile("Enemy\\d at pos (\\d+)").matcher(printed);
        while (enemies.find())
            real.add(Integer.parseInt(enemies.group(1)));

        TestPane pane = ((Window) Main.frame).getPane();
        Rectangle map = new Rectangle();
        // The union of the tile rectangles gives the size of the image the pane is painted into.
        for (Square tile : pane.getTiles()) {
            map.add(tile.points);
            int id = tile.area.getId();
            // Colours follow a precedence: a real enemy is yellow, otherwise a destination is dark
            // gray, otherwise a road is gray, otherwise green.
            Color expected = real.contains(id) ? Color.yellow
                    : env.getDestinations().contains(id) ? Color.DARK_GRAY
                    : tile.area.isItRoad() ? Color.GRAY : Color.GREEN;
            assertEquals(expected, tile.getColor(), "tile " + id);
        }

        BufferedImage image = new BufferedImage(map.width, map.height, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            pane.setSize(map.width, map.height); // the window system may not have sized the frame yet
            pane.paint(image.getGraphics());
        });
        State state = p.getTree(0).getRoot().getState();
        for (int uav = 0; uav < 2; uav++) {
            Square hub = pane.getTiles().get(env.getSectors().get(state.getUavPos(uav)).getHub().getId());
            // Samples the pixel three quarters across and a quarter down the hub tile of each
            // UAV's sector, where the UAV's cyan mark must appear.
            int x = hub.points.x + 3 * hub.points.width / 4, y = hub.points.y + hub.points.height / 4;
            assertEquals(Color.cyan, new Color(image.getRGB(x, y)));
        }
    }
}

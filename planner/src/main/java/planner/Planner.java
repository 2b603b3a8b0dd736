package planner;

import environment.Environment;
import environment.Sector;

import graphics.Window;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import test.Reality;

/**
 * This class is used to find who is the best child
 *
 */
class Planner {
    
    // environment
    private final Environment env;
    // tree
    private Mcts tree;
    // if the plan is finished
    private static boolean[] finished;
    //number of iterations
    private final int iterations;
    //reality of the executions
    private static Reality reality;
    //frame for the grafic window
    private static Window frame;
    
    private static int timeout;
    
    private static String settings;
    
    /**
     * Initialize all the necessary parameters for algorithm
     *
     * @param frame
     * @param env
     * @param iters
     * @param numSim
     * @param actLimit
     * @param timeout
     * @param discountFactor
     * @param threads
     */
    Planner(JFrame frame, Environment env, int iters, int numSim,
            int actLimit, int timeout, double discountFactor, int threads) {
        // These fields are static, so every Planner shares timeout, reality, frame, finished and
        // settings, and constructing another Planner replaces them for all.
        this.timeout = timeout;
        this.env = env;
        iterations = iters;
        
        // This throws ClassCastException unless the frame is a Window.
        this.frame = (Window) frame;
        tree = new Mcts(env, numSim, actLimit, discountFactor, threads);
        reality = new Reality(env);
        
        this.finished = new boolean[env.getFleet().getSize()];
        for (int i = 0; i < env.getFleet().getSize(); i++) {
            this.finished[i] = false;
        }
        settings = printSettings(iters, numSim,
                actLimit, timeout, discountFactor, threads);
    }
    
    /*
     * Runs the search iterations on the tree and returns the best action
     */
    public Node run() {
        for (int i = 0; i < iterations; i++) {
            tree.search();
        }

        return getBestAction();
    }
    
    /**
     * just print the results
     *
     * @param uav_id the choice made
     */
    private void showResult(int uav_id) {
        printNode(tree.getRoot());
    }
    
    /**
     * Show the information about a node
     *
     * @param node the node
     */
    private void printNode(Node node) {
        // The walk follows the highest-UCT child at each level. Children scoring 0 or less are
        // never taken, and the walk stops where none is positive.
        System.out.print(node.getActionId() + " ");
        System.out.println(node.getUct());
        if (node.getChildren() != null) {
            double best = 0;
            int idx = -1;
            for (int i = 0; i < node.getChildren().size(); i++) {
                Node n = node.getChildren().get(i);
                n.countUCT();
                if (n.getUct() > best) {
                    best = n.getUct();
                    idx = i;
                }
            }
            
            if (idx > -1) {
                printNode(node.getChildren().get(idx));
            }
        }
        
    }
    
    /**
     * Show the best action
     *
     * @return the best action
     */
    private Node getBestAction() {
        // Empty children means no action could be expanded. The null that results ends makePlan's
        // loop.
        if (!tree.getRoot().getChildren().isEmpty()) {
            int maxId = 0;
            double max = 0;
            
            for (int i = 0; i < tree.getRoot().getChildren().size(); i++) {
                Node no = tree.getRoot().getChildren().get(i);
                no.countUCT();
                // Only children that were visited at least once and have a positive UCT compete.
                // If none qualifies, maxId stays 0 and the first child is returned.
                if (no.getUct() > max && no.getPlayedNode() > 0) {
                    max = tree.getRoot().getChildren().get(i).getUct();
                    maxId = i;
                }
            }
            
            // This is printed before the fuel line in makePlan. The test parses "[action]"
            // followed by the fuel line, so this order matters.
            System.out.println("[" + tree.getRoot().getChildren().get(maxId).getActionId() + "]");
            return tree.getRoot().getChildren().get(maxId);
        } else {
            return null;
        }
        
    }
    
    /**
     * uav_id is ignored; one tree serves every UAV.
     */
    public Mcts getTree(int uav_id) {
        return tree;
    }
    
    public void setTree(Mcts tree, int uav_id) {
        this.tree = tree;
    }
    
    void makePlan(int limitSteps) {
        //variable to count execution time
        long startTime = System.currentTimeMillis();
        //print initial enemypresence
        reality.printReality();
        
        Node nextAction = null;
        
        //array to store uav rewards
        double[] reward = new double[reality.getNumUav()];
        //variable to store consumption of all mission
        double consumption = 0;
        //counter for steps
        int step = 0;
        
        /*
         * PARTE UNA SIMULAZIONE STEP BY STEP E SALVA IN FILE TXT E CSV
         */
        while (step < limitSteps) {
            reality.timeTick();
            
            //enemies move
            for (int i = 0; i < env.getNumEnemies(); i++) {
                // Real enemies advance one sector per step along the path toward their
                // destination, whatever the UAVs do.
                int nextStep = env.getNextDestInPath(reality.getDestination(i), reality.getEnemyPosition(i));
                reality.moveTarget(i, nextStep);
                System.out.println("Enemy" + i + " at pos " + nextStep + " ");
            }
            
            // These are reset every step, so rewards count only what this step's action observed.
            ArrayList<String> rewardParticip = new ArrayList<>();
            int[] foundCount = new int[env.getNumEnemies()];
            
            // The search runs after the real enemies moved this step. A null result means the root
            // has no children.
            Node act = run();
            if (act != null) {
                
                nextAction = act;
                for (int i = 0; i < nextAction.getState().getNumUav(); i++) {
                    // The fuel of each UAV goes on one line after the action, each value preceded
                    // by a space; the test reads this line.
                    System.out.print(" " + nextAction.getState().getUavFuel(i));
                }
                System.out.println("");
                // Consumption is taken from the chosen node before it may be replaced by its
                // observed child.
                consumption += nextAction.getCons();
                
                // For this node the outcome depends on observation. The real enemy presence under
                // the UAVs' sectors picks which developed child becomes the next action.
                if (nextAction instanceof UnobservedTargetNode) {
                    UnobservedTargetNode utn = (UnobservedTargetNode) nextAction;
                    
                    // extract the correct sectors from nextaction
                    Sector[] locs = new Sector[env.getFleet().getSize()];
                    for (int i = 0; i < locs.length; i++) {
                        locs[i] = env.getSectors().get(utn.getState().getUavPos(i));
                    }
                    // get enemy presence from environment
                    String presence = reality.getEnemyPresence(locs);
                    // get correct developed node
                    nextAction = utn.getNode(presence);
                    // to be rewarded in the end
                    rewardParticip.add(presence);
                    for (int i = 0; i < presence.length(); i++) {
                        HashMap<Integer, Double> foundPos = new HashMap<>();
                        // Presence has one character per enemy. Any character above '0' means some
                        // UAV sees enemy i, so that enemy's belief collapses to its real position
                        // with probability 1.0.
                        if (presence.charAt(i) > '0') {
                            //we know if the enemy is there or not
                            //setted to present and now actions can be removed
                            foundPos.put(reality.getEnemyPosition(i), 1.0);
                            // This is written into the observed child before tree.restart, so the
                            // next search starts from the known position.
                            nextAction.getState().setEnemyPos(i, foundPos);
                            //count 
                            foundCount[i]++;
                        }
                    }
                    System.out.println("FOUND " + nextAction.getActionId());
                }
                
                // This must follow the swap to the observed child and the belief updates, so the
                // next run() searches from the state that matches what was observed.
                tree.restart(nextAction);
                // The window shows the new root state together with the real enemy positions.
                frame.getPane().updateState(nextAction.getState(), env, reality.getEnemyPositions());
                frame.repaint();
                
                // Reward algorithm to be edited by the user
                for (int j = 0; j < rewardParticip.size(); j++) {
                    String p = rewardParticip.get(j);
                    for (int i = 0; i < p.length(); i++) {
                        if (p.charAt(i) > '0') {
                            // Each presence character is read as a 1-based UAV number, with '0'
                            // meaning unseen. For example, presence "20" gives UAV 2 (reward[1])
                            // 1000 for enemy 0. foundCount[i] is nonzero here because the same
                            // test raised it, and with one presence string per step it is at most
                            // 1.
                            reward[(Character.digit(p.charAt(i), 10)) - 1] += 1000.0 / (foundCount[i]);
                            reality.seenTarget(i);
                        }
                    }
                }
                
                step++;
            } else {
                System.out.println("");
                System.out.println("No action");
                // Jumping to the limit ends the loop, and the results below are still saved.
                step = limitSteps;
            }
        }
        // The elapsed time covers printing and window updates as well as search.
        long timeElapsed = System.currentTimeMillis() - startTime;
        
        /*
         * SAVES RESULTS
         */
        
        //save to txt file
        saveResultsTxt(env.getMapName(), limitSteps, reward, consumption, timeElapsed);
        //save to csv file
        saveResultsCsv(env.getMapName(), limitSteps, reward, consumption, timeElapsed);
    }
    
    private void saveResultsTxt(String mapName, int limitSteps, double[] reward, double consumption, long timeElapsed) {
        //to compute reward
        double sumRewards = 0;
        //StringBuilder to append all info about execution
        StringBuilder sb = new StringBuilder();
        //Environment name
        sb.append("ENV: ").append(mapName).append("_")
                .append(reality.getNumUav()).append("UAV_")
                .append(reality.getNumEnemy()).append("Enemies\n");
        //Settings
        sb.append("SET: ").append(settings).append("\n");
        //Initial destinations
        sb.append("SET: destinations [");
        for (int i = 0; i < reality.getNumEnemy(); i++) {
            sb.append(reality.getDestination(i)).append(",");
        }
        // This turns the trailing comma into ']'. With no enemies it overwrites the '[' instead,
        // leaving "destinations ]".
        sb.setCharAt(sb.length() - 1, ']');
        sb.append("\n");
        //uav reward
        sb.append("RES: uavRewards ");
        for (double r : reward) {
            sb.append(r).append(" ");
            sumRewards += r;
        }
        //general reward, consumption, steps, speed
        sb.append("\nRES: ").append(limitSteps).append("steps ")
                .append(env.getFleet().getSpeed()).append("speed ")
                .append(sumRewards).append("reward ")
                .append(consumption).append("consumption\n");
        //last time uav has been over a target
        sb.append("RES: lastSeen [");
        for (int i = 0; i < reality.getLastSeen().length; i++) {
            sb.append(reality.getLastSeen()[i]).append(",");
        }
        sb.setCharAt(sb.length() - 1, ']');
        //number of times every target has been seen
        sb.append(" numSeen [");
        for (int i = 0; i < reality.getTracked().length; i++) {
            sb.append(reality.getTracked()[i]).append(",");
        }
        sb.setCharAt(sb.length() - 1, ']');
        sb.append("\n");
        //time performance for the execution
        sb.append("TIM: total ").append(getTime(timeElapsed))
                .append(" perAction ").append(getTime(timeElapsed / reality.getNumUav() / limitSteps)).append("\n");
        
        System.out.println("Reward: " + sumRewards
                + " consumption: " + consumption
                + " time: " + getTime(timeElapsed));
        
        // The record is appended in the working directory, one per run, followed by a blank line.
        // Readers index its lines in order: ENV, SET, SET, RES, RES, RES, TIM.
        File file = new File("output.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Planner.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        try (FileWriter out = new FileWriter(file, true)) {
            //write what has been computed and close
            out.write(sb.toString() + "\n");
        } catch (IOException ex) {
            Logger.getLogger(Planner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static int getTimeout() {
        return timeout;
    }
    
    /**
     * The values are comma-joined in constructor argument order, e.g. "20,5,3,1,0.9,1". This
     * string becomes six CSV columns and one SET line of the text record.
     */
    private String printSettings(int iters, int numSim,
            int actLimit, int timeout, double DF, int threads) {
        StringBuilder sb = new StringBuilder();
        sb.append(iters).append(",")
                .append(numSim).append(",")
                .append(actLimit).append(",")
                .append(timeout).append(",")
                .append(DF).append(",")
                .append(threads);
        return sb.toString();
    }
    
    /**
     * The time is split into whole hours, minutes and seconds, and leftover milliseconds are
     * dropped. For example, 3725000 ms gives "1 Hours 2 Minutes 5 Seconds" and 999 gives "0
     * Seconds". Zero hours or minutes are omitted, but seconds always appear.
     */
    public static String getTime(long timeElapsed) {
        
        long hours = TimeUnit.MILLISECONDS.toHours(timeElapsed);
        timeElapsed -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeElapsed);
        timeElapsed -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours);
            sb.append(" Hours ");
        }
        if (minutes > 0) {
            sb.append(minutes);
            sb.append(" Minutes ");
        }
        sb.append(seconds);
        sb.append(" Seconds");
        return sb.toString();
        
    }
    
    private void saveResultsCsv(String mapName, int limitSteps, double[] reward, double consumption, long timeElapsed) {
        //to compute reward
        double sumRewards = 0;
        //StringBuilder to append all info about execution
        StringBuilder sb = new StringBuilder();
        //Environment name
        sb.append("\"" + mapName + "\"").append(",")
                .append(reality.getNumUav()).append(",")
                .append(reality.getNumEnemy()).append(",");
        //Settings
        sb.append(settings).append(",");
        //Initial destinations
        sb.append("\"");
        for (int i = 0; i < reality.getNumEnemy(); i++) {
            sb.append(reality.getDestination(i)).append(",");
        }
        // Each list field is wrapped in quotes around its inner commas so it stays one CSV field,
        // and the trailing comma becomes the closing quote. With an empty list the opening quote
        // is overwritten instead.
        sb.setCharAt(sb.length() - 1, '"');
        sb.append(",");
        //uav reward
        sb.append("\"");
        for (double r : reward) {
            sb.append(r).append(",");
            sumRewards += r;
        }
        sb.setCharAt(sb.length() - 1, '"');
        //general reward, consumption, steps, speed
        sb.append(",").append(limitSteps).append(",")
                .append(env.getFleet().getSpeed()).append(",")
                .append(sumRewards).append(",")
                .append(consumption).append(",");
        //last time uav has been over a target
        sb.append("\"");
        for (int i = 0; i < reality.getLastSeen().length; i++) {
            sb.append(reality.getLastSeen()[i]).append(",");
        }
        sb.setCharAt(sb.length() - 1, '"');
        //number of times every target has been seen
        sb.append(",\"");
        for (int i = 0; i < reality.getTracked().length; i++) {
            sb.append(reality.getTracked()[i]).append(",");
        }
        sb.setCharAt(sb.length() - 1, '"');
        sb.append(",");
        //time performance for the execution
        sb.append(timeElapsed).append(",")
                .append(timeElapsed / reality.getNumUav() / limitSteps);
        
        // No header row is written. The columns are map, UAVs, enemies, six settings,
        // destinations, rewards, steps, speed, total reward, consumption, lastSeen, numSeen, total
        // ms and ms per action.
        File file = new File("output.csv");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Planner.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        try (FileWriter out = new FileWriter(file, true)) {
            //write what has been computed and close
            out.write(sb.toString() + "\n");
        } catch (IOException ex) {
            Logger.getLogger(Planner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

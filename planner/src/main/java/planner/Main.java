package planner;

import environment.EnvLoader;
import environment.Environment;

import graphics.TestPane;
import graphics.Window;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Entry point: loads the environment and runs the planner
 *
 */
public class Main {
    
    //frame of the graphic component
    public static JFrame frame;
    
    /**
     * All ten arguments are required. A missing one throws ArrayIndexOutOfBoundsException and a
     * non-number throws NumberFormatException.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        
        //args[0] -> Mappa
        //args[1] -> Seed
        //args[2] -> numEnemies
        //args[3] -> Iterazioni
        //args[4] -> Simulazioni
        //args[5] -> ActionLimit
        //args[6] -> Timeout
        //args[7] -> Fattore di discount
        //args[8] -> Numero di Thread
        //args[9] -> Numero di turni della simulazione
        
        // carica l'ambiente
        Environment env = EnvLoader.loadEnv(args[0],
                Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        // The window must exist first, because the Planner is given the static frame that
        // initWindow sets.
        initWindow(env);
        Planner p = new Planner(frame, env, Integer.parseInt(args[3]),
                Integer.parseInt(args[4]), Integer.parseInt(args[5]),
                Integer.parseInt(args[6]), Double.parseDouble(args[7]),
                Integer.parseInt(args[8]));
        p.makePlan(Integer.parseInt(args[9]));
        Thread.sleep(100);
        // An EXIT_ON_CLOSE frame keeps the Swing event thread running, so the program ends here
        // explicitly.
        System.exit(0);
    }
    
    static void initWindow(Environment env) {
        
        //Settare grandezze dinamiche
        //Prendere l'attuale dimensione dello schermo
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        //Definisco la dimensione dellf rame in rapporto alla grandezza attuale 
        //dello schermo
        //altezza e larghezza
        int width = (int) (0.95 * screenSize.getWidth());
        // TestPane sizes its tiles from this height, 0.9 of 95% of the screen height.
        int height = (int) (0.95 * screenSize.getHeight());
        //Definisco il pannello
        TestPane p = new TestPane(env, height);
        //Definisco la frame
        frame = new Window("Planner", p);
        //Settare le dimensioni della frame in base ai valori passati
        frame.setSize(width, height);
        //Mettere la frame al centro dello schermo
        frame.setLocationRelativeTo(null);
        //Settare il pannello all'interno della frame
        frame.add(p);
        //Ridisegnare la frame
        frame.repaint();
    }
}

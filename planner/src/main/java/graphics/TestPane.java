/*
 * Draws a square grid of environment areas on a Swing panel, with UAV positions and enemy location
 * probabilities from a planner state on top. The constructor sizes squares from the panel height,
 * builds one tile per area, makes two rectangles per UAV and applies the initial state through
 * updateState. Later updateState calls reset tile colours, then recolour them, rebuild the enemy
 * markers and move the UAV rectangles. paintComponent draws tiles, then UAV markers, then enemy
 * markers, so each layer sits above the one before it.
 */
package graphics;

import environment.Area;
import environment.Environment;
import environment.Sector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import planner.State;

public class TestPane extends JPanel {
	// rows and columns: grids are always in squares, so the number of rows equals to the number of columns
	// width and height are the same 
	private ArrayList<Square> tiles;
	/**
	 * Static, so every TestPane shares it and each new pane replaces it. Entry 2*i is UAV i's
	 * movement-range outline and entry 2*i+1 is its own square.
	 */
	private static Rectangle[] uavMarkers;
	private ArrayList<EnemyMarker> targets;
	private final int squareSize, uavSpeed;

	public TestPane(Environment env, int height) {
		// The grid is square, so its side is the square root of the area count. For example,
		// height 500 with 100 areas gives 0.9*500/10 = 45 pixels.
		squareSize = (int)(0.9*height/Math.sqrt(env.getAreas().size())); // square size according to environment.areasSize
		// Used as a count of squares to extend the range outline on each side. For example, speed
		// 2 gives 1 square, so the outline covers the UAV's neighbours.
		uavSpeed = env.getFleet().getSpeed()-1;
		tiles = new ArrayList<Square>(); 
		targets = new ArrayList<EnemyMarker>();
		uavMarkers = new Rectangle[2*env.getFleet().getSize()];
		makeSquares(env, env.getRows());
	}
	
	public ArrayList<Square> getTiles() {
		return tiles;
	}

	public void setTiles(ArrayList<Square> tiles) {
		this.tiles = tiles;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g.create();
		for (Square tile : tiles) {
			g2d.setColor(tile.getColor());
			g2d.fill(tile.points);
			g2d.setColor(Color.BLACK);
			g2d.draw(tile.points);
			g2d.setFont(new Font(Font.SANS_SERIF, Font.BOLD,  8));
			g2d.drawString(Integer.toString(tile.area.getId()), tile.corner.x, tile.corner.y+10);
		}
		for(int uav_id=0; uav_id < uavMarkers.length/2; uav_id++) {
			g2d.setColor(Color.cyan);
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(2));
			g2d.draw(uavMarkers[2*uav_id]);
			g2d.setStroke(oldStroke);
			g2d.fill(uavMarkers[2*uav_id+1]);
		}
		for(EnemyMarker em : targets) {
			g2d.setColor(em.color);
			g2d.fill(em.points);
			g2d.setColor(Color.black);
			g2d.draw(em.points);
		}
		g2d.dispose();
	}

	private void makeSquares(Environment env, int rows) {
		for (Area a : env.getAreas()) {
			Square square = new Square(a, rows, squareSize);
			if (a.isItRoad()) {
				// Contemplate the possibility of different colors for different types of areas
				square.setDefColor(Color.GRAY);
			} else {
				square.setDefColor(Color.GREEN);
			}
			tiles.add(square);
		}
		// Place UAV in location
		for(int uav_id=0; uav_id<env.getFleet().getSize(); uav_id++) {
			// Tiles are looked up by area id as a list index, so getAreas must list areas in id
			// order.
			Point uavPos = tiles.get(env.getSectors().get(env.getInitState().getUavPos(uav_id)).getHub().getId()).corner;
			int offset = uavSpeed*squareSize; // Determines the size of the rect to draw the extension of the range of movement
			// With offset 45 and squareSize 45, the outline starts 45 pixels up and left of the
			// tile and is 135 pixels square.
			uavMarkers[2*uav_id] = new Rectangle(uavPos.x-offset, uavPos.y-offset, 2*offset+squareSize, 2*offset+squareSize);
			uavMarkers[2*uav_id+1] = new Rectangle(uavPos.x, uavPos.y, squareSize, squareSize);
		}
		// An empty array means no real enemy position is highlighted at start.
		updateState(env.getInitState(), env, new int[0]);
	}

	public void updateState(State state, Environment env, int[] realEpos) {
		// This must run first because it resets every tile to its default colour. Yellow from the
		// next call then overrides dark gray.
		markEndSpots(env.getDestinations()); // destinations are no longer valid as target destinations (DARK_GRAY)
		markRealTarget(realEpos); // Real location of the enemy(ies) 
		markTargetspots(state.getEnemyPos()); // enemy locations probabilities (red intensity)
		for(int i=0; i<env.getFleet().getSize(); i++) {
			markUAVspots(env.getSectors().get(state.getUavPos(i)).getHub().getId(), i); // UAV locations (bigger square)
		}
	}

	public void markUAVspots(int loc, int uav_id) {
		int offset = uavSpeed*squareSize;
		uavMarkers[2*uav_id].setRect(tiles.get(loc).corner.x-offset, tiles.get(loc).corner.y-offset, 2*offset+squareSize, 2*offset+squareSize);
		uavMarkers[2*uav_id+1].setRect(tiles.get(loc).corner.x, tiles.get(loc).corner.y, squareSize, squareSize);
	}

	private void markTargetspots(HashMap<Integer, Double>[] enemyPos) {
		// Replaced on each update so that markers from earlier states do not build up.
		targets = new ArrayList<EnemyMarker>();
		int enemyID = 0;
		for(HashMap<Integer, Double> enemy : enemyPos) {
			for (Map.Entry<Integer, Double>  entry : enemy.entrySet()) {
				Square sq = tiles.get(entry.getKey());
				// Markers are a third of a square wide for up to two enemies, and narrower for
				// more so they fit side by side. For example, five enemies on a 45-pixel square
				// gives 9 pixels.
				int size = enemyPos.length<3?squareSize/3:squareSize/enemyPos.length;
				// Probability is scaled to the red channel, so values must lie in 0 to 1, because
				// Color rejects components outside 0 to 255.
				targets.add(new EnemyMarker(
						new Rectangle(sq.corner.x+enemyID*size,sq.corner.y+size+5, size, size),
						new Color((int) (entry.getValue()*255), 0, 0)));
			}
			enemyID++;
		}
	}

	private void markRealTarget(int[] enemyPos) {
		for(int p : enemyPos) {
			tiles.get(p).setColor(Color.yellow);
		}
	}

	private void markEndSpots(ArrayList<Integer> destinations) {
		for(Square sq : tiles) {
			sq.colorDefault();
		}
		for(int i : destinations)
			tiles.get(i).setColor(Color.DARK_GRAY);
	}

}

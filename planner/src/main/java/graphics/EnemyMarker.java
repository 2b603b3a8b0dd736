package graphics;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A mark of the planner's belief that an enemy stands on a tile.
 */
public class EnemyMarker {
	/**
	 * TestPane fills this rectangle with the colour and outlines it in black.
	 */
	public final Rectangle points;
	public final Color color;

	public EnemyMarker(Rectangle points, Color color) {
		this.points = points;
		this.color = color;
	}
}

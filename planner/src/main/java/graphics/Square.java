package graphics;

import environment.Area;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The tile of one area: column id % rows and row id / rows of the grid.
 */
public class Square {
	public final Area area;
	public final Point corner; // top-left corner of the tile
	public final Rectangle points;
	private Color color;
	private Color defColor;

	public Square(Area area, int rows, int squareSize) {
		this.area = area;
		// With 9 per row, id 40 is column 4, row 4, with its corner at (4 * size, 4 * size).
		corner = new Point((area.getId() % rows) * squareSize, (area.getId() / rows) * squareSize);
		points = new Rectangle(corner.x, corner.y, squareSize, squareSize);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setDefColor(Color defColor) {
		this.defColor = defColor;
		colorDefault();
	}

	/**
	 * Called on every tile before each update's marks, so old marks do not stay.
	 */
	public void colorDefault() {
		color = defColor;
	}
}

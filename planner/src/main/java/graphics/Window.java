package graphics;

import javax.swing.JFrame;

/**
 * The planner's window: shows the map pane and ends the program when closed.
 */
public class Window extends JFrame {
	private final TestPane pane;

	public Window(String title, TestPane pane) {
		super(title);
		this.pane = pane;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window is shown here, before Main sets its size and adds the pane.
		setVisible(true);
	}

	public TestPane getPane() {
		return pane;
	}
}

package fleet;

import planner.Node;

/**
 * Base of fleet actions. By default apply and simulate do nothing and reward and consumption are
 * 0.
 */
public abstract class Action {
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// produces the node reached by the action
	public abstract Node expand();

	// applies the action to its state
	public void apply() {
	}

	// applies the action to its state in a simulation
	public void simulate() {
	}

	public double getReward() {
		return 0;
	}

	public double getConsumption() {
		return 0;
	}
}

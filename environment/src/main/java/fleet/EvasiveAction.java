/*
 * Models a UAV trying to evade anti-aircraft fire as a chance node. expand builds an unobserved
 * decision node with two outcome children, keyed "0" and "1": one puts the UAV at shotUavSpot, the
 * other at destination, and both charge the same distance.
 */
package fleet;

import java.util.ArrayList;

import planner.Node;
import planner.State;
import planner.UnobservedNode;

class EvasiveAction extends Action{
	private final State state;
	private final int uav_id;
	private final int destination; 
	private final double distance;
	private final int shotUavSpot;


	public EvasiveAction(int shotUavSpot, State state, int uav_id, int dest, double distance) {
		this.state = state;
		this.uav_id = uav_id;
		this.destination = dest;
		this.distance = distance;
		this.shotUavSpot = shotUavSpot;
		StringBuilder sb = new StringBuilder();
        sb.append("UAV").append(uav_id).append(": Action Evading fire from AA: Sector ").append(state.getUavPos(uav_id));
		super.setDescription(sb.toString());
	}

	@Override
	public Node expand() {
		//Decision Node
		ArrayList<Double> pr = new ArrayList<Double>();
		// Holds a single probability, 0.25, which pairs with the one-character presence string
		// "1". The outcome keys below use that same one-character form.
		pr.add(0.25);
		String pres = "1";
		UnobservedNode evasion = new UnobservedNode(state, pr, pres); 	
		evasion.setActionId(super.getDescription());
		
		// Outcome nodes for evasion trial
		// Didnt dodge
		Node neg = new Node(state, uav_id, shotUavSpot, distance);
		StringBuilder sb = new StringBuilder();
        sb.append("UAV").append(uav_id).append(": Shot Down: Sector ").append(state.getUavPos(uav_id));
		neg.setActionId(sb.toString());
		neg.setParent(evasion);
		evasion.setNode("0", neg);
		//Successfully dodge
		Node pos = new Node(state, uav_id, destination, distance);
		sb = new StringBuilder();
        // The fuel shown is the parent state's fuel minus distance.
        sb.append("UAV").append(uav_id).append(": Action Move: Sector ").append(destination).append(" fuel: ").append(state.getUavFuel(uav_id) - distance);
		pos.setActionId(sb.toString());
		pos.setParent(evasion); 
		evasion.setNode("1", pos);

		return evasion;
	}

}

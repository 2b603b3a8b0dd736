/*
 * Refills one UAV's fuel to fuelCap. expand sets it on a new node's state, while apply and
 * simulate overwrite the held state in place.
 */
package fleet;

import planner.Node;
import planner.State;

public class RefuelAction extends Action{
	private final State state;
	private final int uav_id;
	private final double fuelCap;

	RefuelAction(State state, int uav_id, double fuelCap) {
			this.state = state;
			this.uav_id = uav_id;
			this.fuelCap = fuelCap;
            StringBuilder sb = new StringBuilder();
            sb.append("UAV").append(uav_id).append(": Action Refuel: Sector ").append(state.getUavPos(uav_id));
			super.setDescription(sb.toString());
		}

	@Override
	public Node expand() {
		Node refuel = new Node(state);
		refuel.setActionId(super.getDescription());
		// Fuel is set to fuelCap rather than increased, so refuelling from any level ends at the
		// cap.
		refuel.getState().setUavFuel(uav_id, fuelCap);
		return refuel;
	}

	@Override
	public void apply() {
		state.setUavFuel(uav_id, this.fuelCap);

	}

    @Override
    public void simulate() {
	    apply();
    }
}

/*
 * Moves every target to a fixed next area. Each destination in positions becomes a certain belief
 * that maps that area to 1.0. expand installs these on a new node, while apply overwrites the held
 * state directly.
 */
package fleet;

import java.util.ArrayList;
import java.util.HashMap;

import planner.Node;
import planner.State;

class MoveTargetAction extends Action {
	private final State state;
	private final ArrayList<Integer> positions;
	

	public MoveTargetAction(State state, ArrayList<Integer> positions) {
		this.state = state;
		this.positions = positions;
		super.setDescription("Targets: Action Move: towards their Goal ");
	}

	@Override
	public Node expand() {
		Node moveTo = new Node(state); 
		int tar_id=0;
		// tar_id counts in list order, so entry k in positions goes to target k.
		for(int dest: positions) {
			HashMap<Integer, Double> pos = new HashMap<Integer, Double>(); 
			pos.put(dest, 1.0);
			moveTo.getState().setEnemyPos(tar_id, pos); 
			tar_id++;
		}
		moveTo.setActionId(super.getDescription());
		return moveTo;
	}
	
	@Override
	public void apply() {
		int tar_id=0;
		for(int dest: positions) {
			HashMap<Integer, Double> pos = new HashMap<Integer, Double>(); 
			pos.put(dest, 1.0);
			state.setEnemyPos(tar_id, pos); 
			tar_id++;
		}
		
	}

}

package fleet;

import environment.Environment;
import environment.Sector;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import planner.Node;

public class ActionGenerator {
	// This class serves to generate all possible actions that a UAV fleet can do
	// in each node it needs to determine the optimal base action for the whole fleet
	private static Random rng;
	
	public ActionGenerator() {
		rng = new Random();
	}
	
	public int getRngInt(int range) {
		return rng.nextInt(range);
	}

	public ArrayList<Action> getPossibleActions(Environment env, Node node) {
		ArrayList<Action> actions = new ArrayList<Action>();
		// Generate the actions to move and localize targets
		actions.addAll(generateMoveActions(env, node));
		return actions;
	}
	
	public ArrayList<Action> generateMoveActions(Environment env, Node node) {
		ArrayList<Action> ac = new ArrayList<Action>();
		MoveAction jointAc = new MoveAction(node.getState());
		selectActions(0, env, node, jointAc, ac);
		return ac;
	}

	public Action getRandomMoveAction(Environment env, Node node, int lastPos) {
		ArrayList<Action> ac = new ArrayList<Action>();
		MoveAction jointAc = new MoveAction(node.getState());
		selectRngActions(0, env, node, jointAc, ac);
		return ac.get(0);
	}

	public Action generateTargetActions(Environment env, Node node, int[] targetMovDest) {
		ArrayList<Integer> tarPos = new ArrayList<Integer>();
		for(int enemyID=0; enemyID<node.getState().getNumEnemies(); enemyID++) {
			for(Map.Entry<Integer, Double> expPos : node.getState().getEnemyPosMap(enemyID).entrySet()) {
				tarPos.add(env.getNextDestInPath(targetMovDest[enemyID], expPos.getKey()));
			}
		}
		return new MoveTargetAction(node.getState(), tarPos);
	}
	
	private void selectRngActions(int uav_id, Environment env, Node node, MoveAction jointAc, ArrayList<Action> ret) {
		int uavPos = node.getState().getUavPos(uav_id);
		Sector loc = env.getSectors().get(uavPos);
			Sector destination = loc.getNeighbours().get(rng.nextInt(loc.getNeighbours().size()));
			double distance = env.getFleet().getSpeed();
			jointAc.setAction(uav_id, distance, destination);
			if(uav_id < env.getFleet().getSize()-1) { // There are still more UAV to decide the action for
				selectRngActions(uav_id+1, env, node, jointAc, ret);
			} else {
				MoveAction gen = new MoveAction(jointAc);
				gen.setProb(node);
				ret.add(gen);
			}
	}

	private void selectActions(int uav_id, Environment env, Node node, MoveAction jointAc, ArrayList<Action> ret) {
		int uavPos = node.getState().getUavPos(uav_id);
		Sector loc = env.getSectors().get(uavPos);
		for(Sector destination : loc.getNeighbours()) {
			double distance = env.getFleet().getSpeed();
			if(node.getState().getUavFuel(uav_id)>=distance) {
				jointAc.setAction(uav_id, distance, destination);
				if(uav_id < env.getFleet().getSize()-1) { // There are still more UAV to decide the action for
					selectActions(uav_id+1, env, node, jointAc, ret);
				} else {
					MoveAction gen = new MoveAction(jointAc);
					gen.setProb(node);
					ret.add(gen);
				}
			} else {
				break;
			}
		}
	}
	
}

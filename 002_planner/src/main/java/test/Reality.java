package test;

import environment.Area;
import environment.Environment;
import environment.Sector;

import planner.Decider;

public class Reality {

	private int[] enemyPositions;	
	private int[] uavPositions;
	private final int[] destinations;
	private final int numUav;
	private final int[] lastSeen;	//Counter	
	private final int[] numSeen;	//Counter // (*) Here he temporal variable is used to save the number of time the target has been seen
	
	public Reality(Environment env) {
		enemyPositions = new int[env.getNumEnemies()];
		uavPositions = new int[env.getFleet().getSize()];
		enemyPositions = Decider.resolvePosition(env.getInitState().getEnemyPos());
		if(env.getSelDests() == null) {			
			destinations = Decider.resolveDestinations(env.getNumEnemies(), env.getDestinations());
		}
		else {
			destinations = env.getSelDests();
		}		
		numUav = env.getFleet().getSize();
		uavPositions = env.getUavStartPos();
		lastSeen = new int[env.getNumEnemies()];
		numSeen = new int[env.getNumEnemies()];
	}
	
	
	// print the real location of the targets
	public void printReality() {
		System.out.println("");
		System.out.print("Enemy positions in Reality: ");
		for (int i = 0; i < enemyPositions.length; i++) {
			System.out.print(enemyPositions[i] + ", ");
		}
		System.out.println("");
	}
	
	
	/* Here we check if the target(enemy_id) is inside the sector (location) or not
	 * Therefore, in all the corresponding areas that belongs to the sector (e.g. [15,16]),
	 * one of the area's id has to be exactly as the extracted target's position
	 */
	public boolean isEnemyAtLoc(int enemy_id, Sector location) {
		for (Area area : location.getParts()) {
			if(enemyPositions[enemy_id] == area.getId()) { return true; }
		}
		return false;
	 }
	
	// Check which uav has eyes on the enemy with id enemy_id
	public String getEnemyPresence(Sector[] location) {
		String presence = "";
		int x;
		
		// cycle the targets
		for (int enemy_id = 0; enemy_id < enemyPositions.length; enemy_id++) {
			x=0;
			
			for (int j = 0; j < location.length; j++) {
				
				// cycle the areas that belong to sector j
				for (Area area: location[j].getParts())	{

					// check if the area's id for the sector j has to be exactly as the target's position
					if(enemyPositions[enemy_id] == area.getId()) { 
						presence = presence.concat(Integer.toString(j+1));
						x = 1;
						break;
					}
				}				
				
				if(x==1) { break;}
			}
			// no uav sees this target so far: append "0"
			if(presence.length() <= enemy_id){
				presence = presence.concat("0");					
			}
		}
		return presence;
	}
	
	public int getEnemyPosition(int tarID) {
		return enemyPositions[tarID];
	}
	
	public int[] getEnemyPositions() {
		return enemyPositions;
	}
	
	public int getDestination(int tarID) {
		return destinations[tarID];
	}
	
	public void moveTarget(int tarID, int loc) {
		enemyPositions[tarID] = loc;
	}
	
	public int getNumUav() {
		return numUav;
	}
	
	public int[] getUavPositions() {
		return uavPositions;
	}
	
	public void setUavPositions(int id, int pos) {
		uavPositions[id] = pos;
	}
	
	public int getNumEnemy() {
		return enemyPositions.length;
	}
	
	public void seenTarget(int id) {
		if (lastSeen[id] > 0) {
			visit(id);
		}
		lastSeen[id] = 0;
	}
	
	public void timeTick() {
		for (int i = 0; i < lastSeen.length; i++)
			lastSeen[i] += 1;
	}

	public int[] getLastSeen() {
		return lastSeen;
	}
	
	public void visit(int id) {
		numSeen[id] += 1;
	}
	
	public int[] getTracked() {
		return numSeen;
	}
}

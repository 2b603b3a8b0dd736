/*
 * Holds one loaded scenario for the planner: areas, sectors, fleet, candidate destinations and the
 * initial planning State. The constructor runs in a set order. The State is built first, then a
 * road Paths tree for each destination, and then markPathsOnLoc walks those trees from every
 * possible enemy start. It tags each area on the way, so both paths and initState must exist
 * before it runs.
 */
package environment;

import fleet.Fleet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import planner.State;

public class Environment {
	private final int numOfAreas;
	private final ArrayList<Area> areas;
	private final ArrayList<Sector> sectors;
	private final State initState;
	private final int numEnemies;
	private final Fleet fleet;
	private final int rows;
	private final ArrayList<Integer> destinations;
	private final HashMap<Integer, Paths> paths;
	private final int[] UavStartPos;
	private final String mapName;
	private int[] selDests;

	Environment(int size, ArrayList areas, ArrayList sectors, int enemies, int[] uav, double[] fuel,
			HashMap<Integer, Double>[] enemyPos, ArrayList<Integer> dests, int[] selDest, int speed, String mapName){
		this.numOfAreas=size*size;
		this.rows=size;
		this.areas=areas;
		this.sectors=sectors;
		this.numEnemies=enemies;
		// No enemy starts out localized; this zero array and a fresh zero int array are handed to
		// the initial State.
		int[] localized=new int[numEnemies];
		for(int i=0;i<localized.length;i++){
			localized[i]=0;
		}
		initState=new State(setupUavPos(uav),numEnemies,fuel,localized,enemyPos,new int[numEnemies]);
		fleet=new Fleet(uav.length, fuel,speed);
		destinations=dests;
		this.paths=generatePaths(destinations);
		markPathsOnLoc();
		this.UavStartPos=uav;
		this.mapName=mapName;
		// selDests stays null when the file has no selectDest line.
		if(selDest!=null)
		this.selDests=selDest;
	}


	public int[] getSelDests() {
		return selDests;
	}


	public int[] getUavStartPos() {
		return UavStartPos;
	}


	public Fleet getFleet() {
		return fleet;
	}

	public State getInitState(){
		return initState;
	}

	public ArrayList<Integer> getDestinations(){
		return destinations;
	}

	public HashMap<Integer, Paths> getPaths(){
		return paths;
	}

	public ArrayList<Sector> getSectors(){
		return sectors;
	}

	public int getNumOfAreas(){
		return numOfAreas;
	}

	public ArrayList<Area> getAreas(){
		return areas;
	}

	public int getNumEnemies(){
		return numEnemies;
	}

	public int getRows(){
		return rows;
	}

	private void printInfo(){
		System.out.println("Generated enviroment");
		System.out.println(numOfAreas+" Areas, "+numEnemies+" enemies, "+fleet.getSize()+" UAVs");
		System.out.println("Probabilities: ");
		for(int i=0;i<initState.getEnemyPos().length;i++){
			HashMap<Integer, Double> e=initState.getEnemyPosMap(i);
			System.out.print("Enemy"+i+": ");
			for(Double d : e.values()){
				System.out.print(d+" ");
			}
			System.out.println("");
		}
		System.out.println("Fuel:");
		for(int i=0;i<fleet.getFuelCap().length;i++){
			System.out.println("UAV"+i+": "+fleet.getFuelCap(i));
		}
		System.out.println("AntiAir:");
		for(Area a: areas){
			Set<Integer> s= a.getAntiAirDef().keySet();
			for(Integer i : s){
				// Key -1 marks a defence on the area itself; any other key is the area at the far
				// end of a defended link.
				if(i==-1){
					System.out.println("Defense at Area "+a.getId());
				}
				else
					System.out.println("Defense between Area "+a.getId()+" and "+i);
			}
		}
		System.out.println("Possible target destinations: ");
		for(int i:destinations){
			System.out.print(i);
		}
	}

	private HashMap<Integer, Paths> generatePaths(ArrayList<Integer> destinations) {
		HashMap<Integer, Paths> paths= new HashMap<Integer,Paths>();
		for(int i: destinations){
			paths.put(i, new Paths(i,areas));
		}
		return paths;
	}

	/**
	 * Returns the next area on the road route from locID toward finalDestID. The destination must
	 * be one of the loaded destinations, or paths.get returns null.
	 */
	public int getNextDestInPath(int finalDestID, int locID){
		return paths.get(finalDestID).getNextStop(locID);	
	}

	private void markPathsOnLoc(){
		// For each enemy, start cell and destination, follows next stops from the start until the
		// destination. Each area passed, ends included, gets the tag enemy_dest. With enemy 0
		// starting at 5, destination 12 and route 5→6→12, areas 5, 6 and 12 each get "0_12".
		for(int i=0;i<initState.getNumEnemies();i++){
			for(int start:initState.getEnemyPosMap(i).keySet()){
				for(int dest:destinations){
					int pos=start;
					areas.get(pos).addDest(i+"_"+dest);
					while(pos!=dest){
						pos=getNextDestInPath(dest,pos);
						areas.get(pos).addDest(i+"_"+dest);
					}
				}
			}

		}
	}

	private HashMap<Integer, Double>[] setupUavPos(int[] uav) {
		HashMap<Integer, Double>[] uavs = new HashMap[uav.length];
		for(int i=0;i<uavs.length;i++){
			uavs[i] = new HashMap<Integer,Double>();
			// Each UAV's position starts as a one-entry distribution that is certain (1.0) of its
			// start area.
			uavs[i].put(uav[i], 1.0);
		}
		return uavs;
	}


	public String getMapName() {
		return mapName;
	}
}

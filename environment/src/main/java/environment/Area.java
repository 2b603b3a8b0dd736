/*
 * Each Area is one cell of the loaded grid. It keeps its id, its four-way neighbours and the road
 * subset of them, and anti-air defences keyed by the other end of a defended link (or -1 for the
 * cell itself). It also holds refuel and road flags, the route tags Environment adds as
 * "enemy_destination", and the ids of every sector that contains it. EnvLoader fills all of this
 * while loading.
 */
package environment;

import java.util.ArrayList;
import java.util.HashMap;

public class Area{

	private static int numOfAreas;
	private int id;
	private ArrayList<Area> neighbours;
	private ArrayList<Area> roads;
	private HashMap<Integer, AntiAir> antiAirDef;
	private boolean refuelStation;
	private boolean isRoad;
	private ArrayList<String> leadsToDest;
	private ArrayList<Integer> sectorMarks;
	private static int rows;


	Area(int id){
		this.id=id;
		Area.numOfAreas++;
		neighbours=new ArrayList<Area>();
		roads = new ArrayList<Area>();
		refuelStation=false;
		antiAirDef= new HashMap<Integer,AntiAir>();
		isRoad=false;
		leadsToDest= new ArrayList<String>();
		sectorMarks = new ArrayList<Integer>();
	}
	
	public ArrayList<String> getLeadsToDest(){
		return leadsToDest;
	}
	
	public void addDest(String d_id){
		leadsToDest.add(d_id);
	}
	
	
	public ArrayList<Area> getRoads() {
		return roads;
	}

	public void setRoads(ArrayList<Area> roads) {
		this.roads = roads;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Area> getNeighbours(){
		return neighbours;
	}

	public boolean isItRoad(){
		return isRoad;
	}

	public void setIsRoad(){
		isRoad=true;
	}

	public HashMap<Integer, AntiAir> getAntiAirDef(){
		return antiAirDef;
	}

	public void addNeighbours(Area n){
		neighbours.add(n);
	}
	
	public static int getNumOfAreas(){
		return numOfAreas;
	}
	
	public int getId(){
		return id;
	}

	public int getRows(){
		return rows;
	}

	public static void setRows(int rows) {
		Area.rows = rows;
	}

	void setRefuel(boolean b) {
		this.refuelStation=b;
	}
	public boolean isRefuelStation(){
		return refuelStation;
	}
	void addSectorMark(int id){
		sectorMarks.add(id);
	}
	public ArrayList<Integer> getSectorMarks(){
		return sectorMarks;
	}

	/**
	 * Manhattan distance between ids laid out as row*rows + column. With rows 5, ids 7 (1,2) and
	 * 13 (2,3) give 1+1 = 2. The static rows must be set by setRows before this is called.
	 */
	public static int getAreaDist(int a, int b){
		if(a==b){
			return 0;
		}
		int c = Math.abs((a/rows)-(b/rows));
		int r = Math.abs((a%rows)-(b%rows));
		return r+c;

	}

}

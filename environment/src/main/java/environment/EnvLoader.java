/*
 * Builds an Environment from an XML properties file read from the resources folder. The "dist"
 * lines become a zero-padded integer grid, where 0 is no area and 2 is a road. setNeighbours turns
 * that grid into numbered areas, four-way neighbour and road links, and square sectors. UAV start
 * cells, refuel stations, anti-air defences, enemy start probabilities and candidate destinations
 * are then read into the areas and the constructor arguments. Area.setRows must run before any
 * distance is computed, so it is called right after "size" is read.
 */
package environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class EnvLoader {

	public static Environment loadEnv(String filename, int uavs, int enemies) throws FileNotFoundException, IOException{
		Properties prop = new Properties();
		String filePath;

		filePath = "resources/"+ filename;
		FileInputStream is = new FileInputStream(filePath);

		prop.loadFromXML(is);
		// print all loaded properties
		prop.list(System.out);
		int size= Integer.parseInt(prop.getProperty("size"));
		Area.setRows(size);
		int uavSpeed =Integer.parseInt(prop.getProperty("uavSpeed"));
		// The grid comes back padded by uavSpeed empty cells on each side, so every map index
		// below is the area's row or column plus speed.
		int[][] map = readMap(size, prop, uavSpeed);
		ArrayList[] areasAndSectors= setNeighbours(map, size, uavSpeed);
		@SuppressWarnings("unchecked")
		ArrayList<Area> areas= (ArrayList<Area>)areasAndSectors[0];
		@SuppressWarnings("unchecked")
		ArrayList<Sector> sectors = (ArrayList<Sector>)areasAndSectors[1];
		int[] uav = new int[uavs];
		double[] fuel = new double[uavs];

		// Each "uavN" property is "startArea fuel"; exactly uavs of them must exist or getProperty
		// returns null and the tokenizer throws.
		for(int i=0;i<uavs; i++){

			String line = prop.getProperty("uav"+i);
			StringTokenizer tokenizer = new StringTokenizer(line, " ");
			uav[i]=Integer.parseInt(tokenizer.nextToken());
			fuel[i]=Double.parseDouble(tokenizer.nextToken());

		}
		int[] uavSec = getUavStartingSector(sectors, uav);

		// Appends one more area whose id equals the grid's area count, so id size*size is a valid
		// index after the grid ids.
		areas.add(new Area(areas.size()));
		loadLocationProperties(prop, areas);

		HashMap<Integer,Double>[] enemyPos = loadEnemiesProb(prop, enemies);
		ArrayList<Integer> dests = loadTargetDest(prop);
		int[] selDest = null;
		String line=prop.getProperty("selectDest");
		if(line!=null){
			selDest=new int[enemies];
			StringTokenizer tokenizer = new StringTokenizer(line, " ");
			for(int i=0;i<enemies;i++){
				// selectDest tokens are indices into the destinations list, not area ids; with
				// destinations "4 9 17", token 2 stores 17. One token per enemy is required.
				selDest[i]=dests.get(Integer.parseInt(tokenizer.nextToken()));
			}
		}



		return new Environment(size,areas,sectors,enemies,uavSec,fuel,enemyPos,dests,selDest,uavSpeed,filename);

	}


	private static void loadLocationProperties(Properties prop, ArrayList<Area> areas) {
		String stations=prop.getProperty("refuel");
		StringTokenizer tk = new StringTokenizer(stations," ");  
		while (tk.hasMoreTokens()) {
			areas.get(Integer.parseInt(tk.nextToken())).setRefuel(true);
		}
		String antiAir = prop.getProperty("antiAir");
		StringTokenizer tok = new StringTokenizer(antiAir, " ");
		while(tok.hasMoreTokens()){
			// A token "a" puts a defence on area a under key -1; a token "a_b" puts one on each
			// end, keyed by the other end, marking the link between them.
			String[] parts = tok.nextToken().split("_");
			if(parts.length==1){
				areas.get(Integer.parseInt(parts[0])).getAntiAirDef().put(-1, new AntiAir());
			}
			else{
				areas.get(Integer.parseInt(parts[0])).getAntiAirDef().put(Integer.parseInt(parts[1]), new AntiAir());
				areas.get(Integer.parseInt(parts[1])).getAntiAirDef().put(Integer.parseInt(parts[0]), new AntiAir());
			}

		}
	}


	private static int[][] readMap(int size, Properties prop, int uavSpeed) {
		// Extra cells so the grid size fits the sector stride. With size 6 and speed 4, (6-1)%4 =
		// 1, giving a 6+1+8 = 15 wide array.
		int mis= (size-1)%uavSpeed;
		int enl = mis>0? mis: 0;

		int[][] map = new int[size+enl+2*uavSpeed][size+enl+2*uavSpeed];

		for(int i=0;i<size;i++){
			String line = prop.getProperty("dist"+i);
			StringTokenizer tokenizer = new StringTokenizer(line, " ");
			for(int j=0;j<size;j++){
				// Token j of "dist"+i lands at map[j+speed][i+speed], which later becomes area id
				// j*size+i. With size 4 and speed 2, dist1 token 3 goes to map[5][3], which is id
				// 3*4+1 = 13.
				map[j+uavSpeed][i+uavSpeed] = Integer.parseInt(tokenizer.nextToken());
			}
		}
		return map;
	}

	private static ArrayList[] setNeighbours(int[][] map, int size, int speed){

		ArrayList<Area> areas = new ArrayList<Area>();
		ArrayList<Sector> sectors = new ArrayList<Sector>();
		int id=0;
		for(int i=0;i<size*size;i++){
			Area a = new Area(id);
			areas.add(a);
			id++;

		}

		// Only non-empty cells get links, and setNeighbour also skips empty cells, so links join
		// area cells only and come out symmetric. The zero padding keeps i±1 and j±1 inside the
		// array.
		for(int i=speed;i<size+speed;i++){
			for(int j=speed;j<size+speed;j++){
				if(map[i][j]!=0){
					makeConnections(areas, size, i, j, map, speed);
					if(map[i][j]==2)
						areas.get((i-speed)*size+(j-speed)).setIsRoad();
				}
			}
		}

		Sector.num=0; // a sector's id is its place in this load's list
		// Sector centres sit every speed cells starting at the first real cell, so with speed 3
		// the centres are at 3, 6, 9 and so on on each axis.
		for(int i=speed;i<map.length-speed;i+=speed){
			for(int j=speed;j<map[0].length-speed;j+=speed){
				Sector sec = new Sector(map, i, j, areas, speed, size);
				sectors.add(sec);
			}
		}

		// Assumes the sectors form a square, so the row length is the square root of their count;
		// with 16 sectors, rows are 4 long.
		int row= (int)Math.sqrt(sectors.size());
		Sector.setRows(row);
		for(int i=0; i<sectors.size();i++){
			Sector s = sectors.get(i);
			s.addNeighbours(i,sectors,row);
		}

		// Roads are road neighbours of road cells, so road-only path searches in Paths never step
		// onto plain cells.
		for(Area a:areas){
			if(a.isItRoad()){
				for(Area n:a.getNeighbours()){
					if(n.isItRoad()){
						a.getRoads().add(n);
					}
				}
			}
		}
		return new ArrayList[]{areas,sectors};

	}

	private static void makeConnections(ArrayList<Area> areas, int size,
			int i, int j, int[][] map, int speed) {
		Area tile= areas.get((i-speed)*size+(j-speed));
		setNeighbour(tile, areas, size, i-1, j, map, speed);
		setNeighbour(tile, areas, size, i+1, j, map, speed);
		setNeighbour(tile, areas, size, i, j-1, map, speed);
		setNeighbour(tile, areas, size, i, j+1, map, speed);
	}

	private static void setNeighbour(Area tile, ArrayList<Area> areas,int size, int x,
			int y, int[][] map, int speed) {
		if(map[x][y]!=0){
			tile.addNeighbours(areas.get((x-speed)*size+(y-speed)));
		}

	}
	@SuppressWarnings("unchecked")
	private static HashMap<Integer,Double>[] loadEnemiesProb(Properties prop, int enemies) {
		// Each "enemyN" property is a flat list of "area probability" pairs. A repeated area keeps
		// the last probability, and an odd token count makes nextToken throw.
		HashMap<Integer,Double>[] en= new HashMap[enemies];
		for(int i=0;i<en.length;i++){
			en[i]=new HashMap<Integer,Double>();
		}

		for(int i=0;i<enemies; i++){
			String line = prop.getProperty("enemy"+i);
			StringTokenizer tokenizer = new StringTokenizer(line, " ");			
			while(tokenizer.hasMoreTokens()){
				int pos= Integer.parseInt(tokenizer.nextToken());
				double probTarget=Double.parseDouble(tokenizer.nextToken());
				en[i].put(pos, probTarget);

			}
		}
		return en;
	}



	private static ArrayList<Integer> loadTargetDest(Properties prop) {
		ArrayList<Integer> destinations= new ArrayList<Integer>();
		String dests=prop.getProperty("destinations");
		StringTokenizer tk = new StringTokenizer(dests," ");  
		while (tk.hasMoreTokens()) {
			destinations.add(Integer.parseInt(tk.nextToken()));
		}
		return destinations;
	}

	/**
	 * Returns a sector id for each UAV, or -1 if no sector covers its start cell. A hub match is
	 * checked in every sector, so the last matching hub wins.
	 */
	private static int[] getUavStartingSector(ArrayList<Sector> sectors, int[] uav){
		int[] uavSec= new int[uav.length];
		for(int i=0;i<uavSec.length;i++){
			uavSec[i]=-1;
		}
		for(int pos=0;pos<uav.length;pos++){
			for(Sector s:sectors){
				// getHub is null for sectors that hold no areas, so it is tested before the id
				// comparison.
				if(s.getHub()!=null && s.getHub().getId()==uav[pos]){
					uavSec[pos]=s.getId();
				}
			}
			// not a hub: use the first sector that contains the area
			if(uavSec[pos]==-1){
				for(Sector s:sectors){
					for(Area a:s.parts){
						if(a.getId()==uav[pos]){
							uavSec[pos]=s.getId();
							break;
						}
					}
					if(uavSec[pos]!=-1)
						break;
				}
			}
		}
		return uavSec;

	}

}

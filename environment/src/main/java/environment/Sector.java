/*
 * A Sector groups the areas within speed-1 steps, diagonals included, of a centre cell on the
 * padded grid. Neighbouring sectors overlap, so an area can belong to several of them, and each
 * sector stamps its id onto its areas. The static num gives ids in creation order, and the static
 * rows lays the ids out as a square grid for neighbour links and distances. The hub is the first
 * area found from the centre, or null when the square holds no area.
 */
package environment;

import java.util.ArrayList;

public class Sector {

	private int id;
	static int num=0;
	ArrayList<Area> parts;
	ArrayList<Sector> neighbours;
	private final Area hub;
	private int hubCandidate=-1;
	private static int rows;

	Sector(int[][] map, int x, int y, ArrayList<Area> areas, int speed, int size){
		this.id=num;
		num++;
		parts=new ArrayList<Area>();
		neighbours= new ArrayList<Sector>();
		// The hub index is read after the recursive walk so that parts and hubCandidate are filled
		// first. hubCandidate is the centre's id whenever the centre holds an area.
		addAreasToSector(speed-1,map,x,y,areas,size,speed);
		if(!parts.isEmpty()){
			hub=areas.get(hubCandidate);
		}
		else{
			hub=null;
		}
		makeSectorMarks(parts,id);
	}

	public void setAreas(ArrayList<Area> areas) {
		this.parts = areas;
	}


	public Area getHub() {
		return hub;
	}

	public int getId(){
		return id;
	}

	public ArrayList<Area> getParts(){
		return parts;
	}

	public ArrayList<Sector> getNeighbours(){
		return neighbours;
	}


	/**
	 * Visits all eight directions to depth mov, covering a (2*mov+1)-wide square. With speed 3
	 * that is a 5×5 block around the centre. Cells reached more than once are added only once.
	 */
	private void addAreasToSector(int mov, int[][] map, int x, int y, ArrayList<Area> areas, int size, int speed) {
		if(map[x][y]!=0){
			Area addedArea=areas.get((x-speed)*size+(y-speed));
			if(!parts.contains(addedArea)){
				parts.add(addedArea);
			}
			if(hubCandidate==-1)
				hubCandidate=(x-speed)*size+(y-speed);
		}
		if(mov>0){
			addAreasToSector(mov-1,map, x-1,y,areas,size,speed);
			addAreasToSector(mov-1,map, x+1,y,areas,size,speed);
			addAreasToSector(mov-1,map, x,y-1,areas,size,speed);
			addAreasToSector(mov-1,map, x,y+1,areas,size,speed);
			addAreasToSector(mov-1,map, x+1,y+1,areas,size,speed);
			addAreasToSector(mov-1,map, x-1,y+1,areas,size,speed);
			addAreasToSector(mov-1,map, x+1,y-1,areas,size,speed);
			addAreasToSector(mov-1,map, x-1,y-1,areas,size,speed);
		}
	}

	void addNeighbours(int i,ArrayList<Sector> sectors, int row){
		Sector s= sectors.get(i);
		// Left and right links need the same row, found by integer division: with row 4, sector 4
		// is not linked to 3 because 4/4 ≠ 3/4. Up and down links only need a valid index.
		if((i/row)==((i-1)/row))
			s.addNeighbouringSector(i,i-1,row,sectors);
		if((i/row)==((i+1)/row))
			s.addNeighbouringSector(i,i+1,row,sectors);
		s.addNeighbouringSector(i,i+row,row,sectors);
		s.addNeighbouringSector(i,i-row,row,sectors);
	}

	private void addNeighbouringSector(int loc, int neighbour, int row, ArrayList<Sector> sectors){
		if(neighbour>=0 && neighbour<sectors.size()){
			sectors.get(loc).neighbours.add(sectors.get(neighbour));
		}

	}


	static void setRows(int row){
		Sector.rows=row;
	}
	
	/**
	 * Manhattan distance in sector-grid steps. With rows 3, sectors 1 (0,1) and 8 (2,2) are 2+1 =
	 * 3 apart.
	 */
	public static int getSectorDist(int a, int b){
		if(a==b){
			return 0;
		}
		int c = Math.abs((a/rows)-(b/rows));
		int r = Math.abs((a%rows)-(b%rows));
		return r+c;

	}


	private void makeSectorMarks(ArrayList<Area> parts, int id){
		for(Area a:parts){
			a.addSectorMark(id);
		}
	}
}

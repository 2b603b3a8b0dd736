/*
 * Paths holds road routes toward one destination area. It spreads breadth-first over road links
 * from the destination. It records each reached area's hop count and the area it was reached from,
 * which is one hop nearer the destination. Following getNextStop from any reached area therefore
 * leads to the destination, whose own next stop is itself.
 */
package environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class Paths {

	private int destinationID;
	private final HashMap<Integer, Double> distances;
	/**
	 * Shared by all instances and recreated at the start of each search, so searches must not
	 * overlap.
	 */
	private static ArrayList<Integer> visited;
	private static LinkedList<Area> queue;
	private final HashMap<Integer, Integer> futureStops;

	Paths(int id, ArrayList<Area> areas){
		this.destinationID=id;
		distances= new HashMap<Integer, Double>();
		futureStops= new HashMap<Integer, Integer>();
		dijkstra(areas.get(id));

	}

	public int getDestinationID() {
		return destinationID;
	}

	public void setDestinationID(int destinationID) {
		this.destinationID = destinationID;
	}

	public HashMap<Integer, Double> getDistances() {
		return distances;
	}

	private void dijkstra(Area start){
		distances.put(start.getId(), 0.0);
		futureStops.put(start.getId(), start.getId());
		visited = new ArrayList<Integer>();
		queue = new LinkedList<Area>();
		queue.add(start);
		while(!queue.isEmpty()){
			int nextLocID=queue.peek().getId();
			if(!visited.contains(nextLocID)){
				// Every road link costs 1, so a first-in-first-out queue hands out areas in order
				// of hop count. The first distance recorded for an area is its shortest.
				processNode(queue.pop(),distances.get(nextLocID)+1,visited);
			}
		}
	}
	

	private void processNode(Area start, double d, ArrayList<Integer> visited) {
		for(Area a:start.getRoads()){

			if(distances.containsKey(a.getId())){
				// An area is queued again only when a strictly shorter hop count reaches it, so
				// equal-length routes keep the first one found.
				if(distances.get(a.getId())>d){
					distances.put(a.getId(),d);
					futureStops.put(a.getId(), start.getId());
					queue.add(a);
				}
			}
			else{
				distances.put(a.getId(),d);
				futureStops.put(a.getId(), start.getId());
				queue.add(a);
			}
		}

		visited.add(start.getId());

	}

	public HashMap<Integer, Integer> getFutureStops() {
		return futureStops;
	}

	/**
	 * Areas with no road route to the destination have no entry, so this returns null for them.
	 */
	public Integer getNextStop(int locID){
		return futureStops.get(locID);
	}
}

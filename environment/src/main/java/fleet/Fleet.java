package fleet;

public class Fleet {
    private final int speed; //steps per turn 
	private final int size;
	private final double[] fuelCap; // max fuel cap for uav of Fleet_id
	
	public Fleet (int size, double[] fuel, int speed) {
		this.size = size;
        // The caller's array is kept, not copied, so changes made through either reference are
        // seen by both.
        this.fuelCap = fuel;
        this.speed = speed;
	}


	public int getSpeed() {
		return speed;
	}

	public int getSize() {
		return size;
	}
	
	/**
	 * uav_id must be a valid index into the fuel-cap array.
	 */
	public double getFuelCap(int uav_id) {
		return fuelCap[uav_id];
	}

    public double[] getFuelCap() {
        return fuelCap;
    }

}

/*
 * Anti-air defence unit whose hit probability starts at 0.75 and ignores the target argument.
 */
package environment;

public class AntiAir implements Unit{
	private double probability;
	
	AntiAir(){
		this.probability=0.75;
	}

	@Override
	public double getProbability(int target) {
		return this.probability;
	}

	@Override
	public void setProbability(int target, double prob) {
		this.probability = prob;
	}
	
}

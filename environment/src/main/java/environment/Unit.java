/*
 * Contract for a unit with a probability keyed by integer position.
 */
package environment;

public interface Unit{
	
	public double getProbability(int position);
	public void setProbability(int position, double prob);
}

// Stand-in for the AdColony 2.x SDK's V4VC reward result.
package unnamed;

public class AdShowResult
{
	public final boolean	success;
	public final int		reward;

	public AdShowResult(boolean success, int reward)
	{
		this.success = success;
		this.reward = reward;
	}
}

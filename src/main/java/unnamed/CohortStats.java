package unnamed;

/**
 * Cohort values and flags are only written by loadStats. Flags are set there but never cleared,
 * and a cohort whose check fails keeps any earlier value.
 */
public final class CohortStats
{
	// Static Member Variables ( Private )
	private static boolean			cohortOEnabled					= false;
	private static boolean			cohortBEnabled					= false;
	private static boolean			cohortNCEnabled					= false;
	private static long				statsRc							= 0;
	private static long				cohortD							= 0;
	private static long				cohortO							= 0;
	private static long				cohortB							= 0;
	private static long				cohortM							= 0;
	private static long				cohortNC						= 0;
	private static long				statsPc							= 0;
	private static long				statsAc							= 0;
	private static long				statsRcSgp						= 0;

	//
	// Get Stats & Cohorts
	// 
	public static void loadStats()
	{
			// Stats RC
			statsRc = GameSettings.getLong("StatsRC");

			// Stats RC SGP
			statsRcSgp = GameSettings.getLong("StatsRCSGP");

			// Cohort D
			cohortD = GameSettings.getLong("CohortD");

			// Cohort O
			if (NetworkStatus.isCohortO() && !NetworkStatus.isCohortOExcluded())
			{
				cohortO = GameSettings.getLong("CohortO");
				cohortOEnabled = true;
			}

			// Cohort M
			if (NetworkStatus.isCohortM())
			{
				cohortM = GameSettings.getLong("CohortM");
			}

			// Cohort B
			if (NetworkStatus.isCohortB())
			{
				cohortB = GameSettings.getLong("CohortB");
				cohortBEnabled = true;
			}

			// Cohort NC
			if (NetworkStatus.isCohortNC())
			{
				cohortNC = GameSettings.getLong("CohortNC");
				cohortNCEnabled = true;
			}


			// Stats PC
			statsPc = GameSettings.getLong("StatsPC");

			// Stats AC
			statsAc = GameSettings.getLong("StatsAC");


	}

	//
	// Has PC Stats
	// 
	public static boolean hasPcStats()
	{
		return (statsPc > 0);
	}

	//
	// Pass Cohort Threshold
	// 
	public static boolean passesCohortThreshold()
	{

		// Fails when B or O is more than a fifth of D, or NC is more than a third of D once D is
		// above 3. For example, D=10 and B=3 fails because 15 > 10.
		if (cohortB * 5 > cohortD || cohortO * 5 > cohortD || (cohortNC * 3 > cohortD && cohortD > 3))
		{
			return false;
		}

		return true;
	}

	
	//
	// Compute Quality Level
	// 
	public static int computeQualityLevel()	
	{
		int quality = 128;					// Default / Unknown
		// PC stats override the cohort base below, and any PC count above 0 drops quality under
		// 112, so the AC penalty is then skipped.
		final long devices = statsPc;

		// Get Cohort
		long cohort = cohortD;
		// Clamped to 1 so B and O still need at least 5 when CohortD is zero or negative.
		if (cohort < 1) cohort = 1;			// Minimum Cohort Size

		// Cohort Base Quality
		if (NetworkStatus.isCohortB())
		{
			quality = 256;
			if (cohortB < cohort * 5) quality = 152; // Threshold not met
		}
		else if (NetworkStatus.isCohortO() && !NetworkStatus.isCohortOExcluded())
		{
			quality = 248;
			if (cohortO < cohort * 5) quality = 144; // Threshold not met
		}

		// PC Stats
		if (devices > 4) quality = 0;
		else if (devices > 1) quality = 16;
		else if (devices > 0) quality = 32;

		// AC Stats
		if (quality > 112)
		{
			if (statsAc > 0) quality -= 16;
			// statsRc << 1 doubles RC. With RC=10 and AC=21 both penalties apply, so 128 becomes
			// 48.
			if (statsAc > statsRc << 1) quality -= 64;
		}

		// Check Normalize Quality
		if (quality < 0) quality = 0;

		return quality;
	}	
	
	

} // CohortStats

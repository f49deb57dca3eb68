/*
 * Keeps a shuffled static list of related apps and tracks, for each one, whether a store package
 * is known and whether that package is installed by the store installer and, for same-prefix
 * packages, signed like this app. It also opens store listings with referrer parameters.
 * Constructing a PackageCatalog fills the list while skipping the running app, and registers a
 * receiver for package installs and removals. It then counts the entries at once from their
 * current flags. The receiver, a pass queued on the UI thread and one more pass thirty seconds
 * later each refresh every entry, recount, and call mX.RequestBalance().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.mX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class PackageCatalog
{
	/**
	 * Filled on the first signature check and reused by every later one.
	 */
	private static PackageInfo ownPackageInfo = null;
	private static List<AppEntry> entries = new ArrayList<AppEntry>();
	/**
	 * Entries whose store package is known and also passed resolveInstallState, so after a pass it
	 * is never above installedCount.
	 */
	private static int verifiedCount = 0;
	/**
	 * Entries with a known store package, installed or not, because isInstalledFromStore only
	 * checks that storePackage is non-null.
	 */
	private static int installedCount = 0;

	
	/**
	 * Each AppEntry refreshes itself when built, so the synchronous count below can read its flags
	 * without another refresh.
	 */
	public PackageCatalog()
	{
		// Known apps
		addEntry(new AppEntry("Aftermath", "aftermathxhd", null, null, 1));
		addEntry(new AppEntry("Blip Blup", null, "com.lanvavik.blipblupfree", null, 3));
		addEntry(new AppEntry("Denki Blocks!", "denkiblocksdeluxe", "denkiblocks", "denkiblocksdeluxexhd", 1));
		addEntry(new AppEntry("Ground Effect", "geprohd", null, "geproxhd", 1));
		addEntry(new AppEntry("Hard Lines", "hardlineshd", null, null, 1));
		addEntry(new AppEntry("Juggle", "juggle", "juggleforfree", "jugglexhd", 4));
		addEntry(new AppEntry("Juggle Soccer", "jugglefootball", "jugglefootballfree", null, 1));
		addEntry(new AppEntry("Kiwanuka", "kiwanuka", null, null, 2));
		addEntry(new AppEntry("Magnetic Shaving Derby", "msd", null, null, 1));
		addEntry(new AppEntry("Mixt", "mixthd", "mixtapprentice", "mixtxhd", 3));
		addEntry(new AppEntry("PolarStorm", "polarstormhd", null, null, 1));
		addEntry(new AppEntry("Spirit", "spirithd", null, "spiritxhd", 1));
		addEntry(new AppEntry("Super Soccer Champs", "ssc", "sscfree", null, 4));
		addEntry(new AppEntry("TileStorm", "tilestormhd", null, "tilestormxhd", 1));
		addEntry(new AppEntry("TileStorm Eire", "tilestormeirehd", null, null, 1));
		addEntry(new AppEntry("Whale Trail Frenzy", null, "com.lanvavik.whaletrailfrenzy", null, 4));
		
		// The shuffle is seeded with the clock, so the index of each app changes between launches
		// and indexes stay valid only for the current list.
		Collections.shuffle(entries, new Random(System.currentTimeMillis()));
		
		// Register for package change notifications
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: data URI, so without this scheme
		// the filter would match none of them.
		filter.addDataScheme("package");
		iXActivity.m_Activity.registerReceiver(new BroadcastReceiver()
		{
			public final void onReceive(Context context, Intent intent)
			{
				// The counters are zeroed before each pass, so a pass rebuilds the counts instead
				// of adding to the old ones.
				installedCount = 0;
				verifiedCount = 0;
				for(int i=0; i < entries.size(); i++)
				{
					AppEntry entry = entries.get(i);
					entry.refresh();
					
					if(entry.isInstalledFromStore())
					{
						installedCount++;
						
						if(entry.installed)
							verifiedCount++;
					}
				}
				
				// Adjust balance
				mX.RequestBalance();
			}
		}, filter);
		
		// Update counts synchronously
		verifiedCount = 0;
		installedCount = 0;
		for(int i=0; i < entries.size(); i++)
		{
			AppEntry entry = entries.get(i);
			if(entry.isInstalledFromStore())
			{
				installedCount++;
				
				if(entry.installed)
					verifiedCount++;
			}
		}

		// Update count asynchronously later on
		iXActivity.m_Activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				// This pass runs once the current UI work is done, and the Handler created inside
				// it is tied to the UI thread's looper, so the follow-up pass 30000 ms later also
				// runs there.
				installedCount = 0;
				verifiedCount = 0;
				for(int i=0; i < entries.size(); i++)
				{
					AppEntry entry = entries.get(i);
					entry.refresh();
					
					if(entry.isInstalledFromStore())
					{
						installedCount++;
						
						if(entry.installed)
							verifiedCount++;
					}
				}
				
				// Adjust balance
				mX.RequestBalance();
				
				// Schedule another refresh in 30 secs
				(new Handler()).postDelayed(new Runnable()
				{
					public final void run()
					{
						installedCount = 0;
						verifiedCount = 0;
						for(int i=0; i < entries.size(); i++)
						{
							AppEntry entry = entries.get(i);
							entry.refresh();
							
							if(entry.isInstalledFromStore())
							{
								installedCount++;
								
								if(entry.installed)
									verifiedCount++;
							}
						}
						
						// Adjust balance
						mX.RequestBalance();						
					}
				}, 30000);
			}
		});
	}
	
	public static final int getCount()
	{
		return entries.size();
	}
	
	public static final String getTitle(int index)
	{
		// An index out of range returns null here, type 1 in getEntryType, and false in isVerified
		// and isInstalled.
		return index >= 0 && index < entries.size() ? entries.get(index).title : null;
	}
	
	public static final int getEntryType(int index)
	{
		return index >= 0 && index < entries.size() ? entries.get(index).type : 1;
	}
	
	public static final int getVerifiedCount()
	{
		return verifiedCount;
	}
	
	public static final boolean isVerified(int index)
	{
		return index >= 0 && index < entries.size() ? entries.get(index).installed : false;
	}
	
	public static final boolean isInstalled(int index)
	{
		return index >= 0 && index < entries.size() ? entries.get(index).isInstalledFromStore() : false;
	}
	
	public static final int getInstalledCount()
	{
		return installedCount;
	}
	
	/**
	 * Skips the running app itself. Running as "com.jakyl.jugglexhd", Juggle's alternate package,
	 * drops Juggle, and running as "com.jakyl.jugglefootball" drops only Juggle Soccer.
	 */
	private static final void addEntry(AppEntry entry)
	{
		if(!entry.isCoveredByInstalledApp())
			entries.add(entry);
	}
	
	public static final void refreshEntry(int index)
	{
		if(index >= 0 && index < entries.size())
		{
			entries.get(index).refresh();
		}
	}
	
	public final static void openBoostListing(int index)
	{
		if(index >= 0 && index < entries.size())
		{
			AppEntry entry = entries.get(index);
			// The campaign is the last dot segment of the normalized store package. For example,
			// storePackage "ssc" becomes com.jakyl.ssc with campaign ssc, and a null storePackage
			// gives "nx" for both the package and the campaign.
			final String pkg = AppEntry.normalizePackage(entry.storePackage).substring(AppEntry.normalizePackage(entry.storePackage).lastIndexOf(".") + 1);
			final String home = iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1);
			// %3D and %26 are encoded = and &, so the whole utm string stays inside the single
			// referrer parameter. The medium is fixed to boost.
			final String url = "market://details?id=" + AppEntry.normalizePackage(entry.storePackage) + "&referrer=utm_source%3D"+ home +"%26utm_medium%3Dboost%26utm_campaign%3D" + pkg;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			iXActivity.m_Activity.startActivity(i);
		}
	}
	
	/**
	 * Builds the same URL as openBoostListing but with a caller-given medium and a package used as
	 * given, without normalizePackage. For example, "com.jakyl.kiwanuka" with medium "more" gives
	 * utm_campaign kiwanuka.
	 */
	public final static void openStoreListing(String appPackage, String campaignMedium)
	{
		// uid will be the last word of the package name
		final String uid = appPackage.substring(appPackage.lastIndexOf(".") + 1);
		
		// home package id will be the last word of current app's package name
		final String home = iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1);

		// compose referrer
		final String referrer = "%26utm_medium%3D" + campaignMedium + "%26utm_campaign%3D" + uid;
		
		// compose final url
		final String url = "market://details?id=" + appPackage + "&referrer=utm_source%3D" + home + referrer;
	
		// launch the store url
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		iXActivity.m_Activity.startActivity(i);
	}


	/**
	 * Strips a trailing "mango", then a trailing "free", then appends "hd" to a name ending in
	 * polarstorm. For example, com.jakyl.sscfree becomes com.jakyl.ssc and com.jakyl.polarstorm
	 * becomes com.jakyl.polarstormhd. Because mango is checked first, a name ending in freemango
	 * loses both suffixes.
	 */
	public final static String getPackageBase()
	{
		String packageBase = iXActivity.m_Activity.getPackageName();
		
		if(packageBase.endsWith("mango"))
		{
			packageBase = packageBase.substring(0, packageBase.lastIndexOf("mango"));
		}
		
		if(packageBase.endsWith("free"))
		{
			packageBase = packageBase.substring(0, packageBase.lastIndexOf("free"));
		}
		
		if(packageBase.endsWith("polarstorm"))
		{
			packageBase = packageBase + "hd";
		}
		
		return packageBase;
	}
	
	/**
	 * One app row holding its title, bare or full package names, type and verified flag. Entries
	 * built without storePackage may get one later from config in refresh.
	 */
	static final class AppEntry
	{
		String title = null;
		private String packageName = null;
		String storePackage = null;
		private String alternatePackage = null;
		int type = 1;
		boolean installed = false;
		
		// 0 not installed, 1 no installer, 2 other installer, 3 signature mismatch
		private int installState = 0;

		
		AppEntry(String title, String packageName, String storePackage, String alternatePackage, int type)
		{
			this.title = title;
			this.packageName = packageName;
			this.storePackage = storePackage;
			this.alternatePackage = alternatePackage;
			this.type = type;

			installed = false;
			refresh();
		}
		
		final void refresh()
		{
			// Only entries with no store package yet look one up. Once it is found, storePackage
			// stays set and this block is skipped on every later refresh.
			if(storePackage == null && packageName != null)
			{
				String pkg = packageName;
				if(packageName != null)
				{
					// Drops an xhd or hd ending to get the config key stem, so "spirithd" gives
					// cp_spirit and "aftermathxhd" gives cp_aftermath. replace removes every
					// occurrence of the text, not just the ending.
					if(pkg.endsWith("xhd"))
						pkg = pkg.replace("xhd", "");
					else if(pkg.endsWith("hd"))
						pkg = pkg.replace("hd", "");
				}
				
				String value = GtmConfig.getConfigValue("cp_" + pkg);
				if(value != null)
				{
					// A config value is accepted only if it contains the stem. It is then saved to
					// GameSettings, so a later run with no config value can fall back to the saved
					// one.
					if(value.contains(pkg))
					{
						storePackage = value;	
						GameSettings.setString("cp_" + pkg, value);
					}
				}
				else
				{
					value = GameSettings.getString("cp_" + pkg);
					if(value != null && value.contains(pkg))
					{
						storePackage = value;
					}
				}
			}
			
			// installed is recomputed on every refresh, so an uninstall clears it on the next
			// pass.
			installed = resolveInstallState(storePackage);
		}
		
		final boolean isInstalledFromStore()
		{
			return storePackage != null;
		}
		
		final boolean isCoveredByInstalledApp()
		{
			// Compares the running package with all three normalized names. A null name becomes
			// "nx", which has no dot and so cannot equal a package name, and any exception counts
			// as not covered.
			try {
				String current = iXActivity.m_Activity.getPackageName();
				return current.equals(normalizePackage(storePackage)) ||
						current.equals(normalizePackage(packageName)) ||
							current.equals(normalizePackage(alternatePackage));
			}
			catch(Exception e) {}
			
			return false;
		}
		
		/**
		 * Null becomes "nx", so callers do not throw. Bare names get the "com.jakyl."
		 * prefix.
		 */
		static final String normalizePackage(String str)
		{
			if(str == null)
			{
				str = "nx";
			}
			else if(!str.contains("."))
			{
				str = "com.jakyl." + str;
			}
			
			return str;
		}
		
		/**
		 * Compares the signatures as sets, so their order and any repeats do not matter. Either
		 * array being null gives false.
		 */
		private static final boolean signaturesMatch(Signature [] sig1, Signature [] sig2)
		{
			if(sig1 != null && sig2 != null)
			{
				HashSet<Signature> set1 = new HashSet<Signature>();
				for(Signature sig : sig1)
				{
					set1.add(sig);
				}
				HashSet<Signature> set2 = new HashSet<Signature>();
				for(Signature sig : sig2)
				{
					set2.add(sig);
				}
				return set1.equals(set2);
			}
			return false;
		}

		/**
		 * Returns true only for an installed package whose installer is com.android.vending and,
		 * when both this app and the package start with com.jakyl., whose signature set equals
		 * this app's. A bare name gets the prefix first, for example "kiwanuka" becomes
		 * com.jakyl.kiwanuka. Any exception returns false.
		 */
		private final boolean resolveInstallState(String pkg)
		{
			boolean result = false;
			try
			{
				if(pkg != null && !TextUtils.isEmpty(pkg))
				{
					PackageManager pm = iXActivity.m_Activity.getPackageManager();
					String current = iXActivity.m_Activity.getPackageName();
					if(!pkg.contains("."))
						pkg = "com.jakyl." + pkg;
					
					if(!AppUtils.isPackageInstalled(pkg))
					{
						installState = 0;
					}
					else
					{
						final String installer = pm.getInstallerPackageName(pkg);
						if(installer == null)
						{
							installState = 1;
						}
						else if(!installer.equals("com.android.vending"))
						{
							installState = 2;
						}
						else
						{
							if(current.startsWith("com.jakyl.") && pkg.startsWith("com.jakyl."))
							{
								PackageInfo pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
								if(ownPackageInfo == null)
								{
									ownPackageInfo = pm.getPackageInfo(current, PackageManager.GET_SIGNATURES);
								}
								if(!signaturesMatch(pkgInfo.signatures, ownPackageInfo.signatures))
								{
									installState = 3;
									// Returns early while result is still false, after recording
									// the mismatch state.
									return result;
								}
							}
							result = true;
						}
					}
				}
			}
			catch(Exception e) {}
			
			return result;
		}
	}
}

/*
 * Returns the app's first-install time in epoch milliseconds from the package manager, or 0 if the
 * lookup throws.
 */
package unnamed;

import com.lanvavik.ix.iXActivity;

public final class AppInstallInfo {
	public static long getInstallTime() {
		try {
			return iXActivity.m_Activity.getPackageManager().getPackageInfo(iXActivity.m_Activity.getPackageName(), 0).firstInstallTime;
		} catch (Exception e) { }
		return 0L;
	}
}

/*
 * Checks two Android permissions, internet access and writing to external storage, through the
 * given Context. Both public checks go through hasPermission, which compares the result of
 * checkCallingOrSelfPermission with PERMISSION_GRANTED. Any other outcome gives false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

  private static Holder sentinel;

  static {
    // Created once, when the class loads.
    PermissionUtils.sentinel = new Holder();
  }

  public static final boolean hasInternetPermission(final Context context) {
    return hasPermission(context, "android.permission.INTERNET");
  }

  private static boolean hasPermission(final Context context, final String permission) {
    // The check passes if either the calling process or this app holds the permission.
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static final boolean hasExternalStoragePermission(final Context context) {
    return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
  }

  public static final class Holder {}
}

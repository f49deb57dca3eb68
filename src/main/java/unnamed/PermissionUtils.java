package unnamed;

import android.content.Context;

public final class PermissionUtils {

  private static Holder sentinel;

  static {
    PermissionUtils.sentinel = new Holder();
  }

  public static final boolean hasInternetPermission(final Context context) {
    return hasPermission(context, "android.permission.INTERNET");
  }

  private static boolean hasPermission(final Context context, final String permission) {
    // 0 is PackageManager.PERMISSION_GRANTED. The check passes if either the calling process or
    // this app holds the permission.
    return context.checkCallingOrSelfPermission(permission) == 0;
  }

  public static final boolean hasExternalStoragePermission(final Context context) {
    return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
  }

  public static final class Holder {}
}

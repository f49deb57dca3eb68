/*
 * Static wrappers around newer platform calls for icons, web errors and system services.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.UserManager;
import android.webkit.WebResourceError;

public final class SystemServices {
   public static int getErrorCode(WebResourceError error) {
      return error.getErrorCode();
   }

   public static Drawable loadIconDrawable(Icon icon, Context context) {
      return icon.loadDrawable(context);
   }

   /**
    * Takes offset first, then reorders the arguments into Icon.createWithData(data, offset,
    * length).
    */
   public static Icon createIcon(int offset, byte[] data, int length) {
      return Icon.createWithData(data, offset, length);
   }

   /**
    * Returns Object, so callers cast the result to AppOpsManager; getUserManager below works the
    * same way for UserManager.
    */
   public static Object getAppOpsService(Context context) {
      return context.getSystemService(AppOpsManager.class);
   }

   public static void setIconTintMode(Icon icon, PorterDuff.Mode mode) {
      icon.setTintMode(mode);
   }

    public static Object getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }
}

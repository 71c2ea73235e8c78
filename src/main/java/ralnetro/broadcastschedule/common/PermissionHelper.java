/*
 * Tells whether an activity holds a runtime permission; below API 23 permissions are granted at
 * install, so there every permission is reported held without asking the activity.
 */
package ralnetro.broadcastschedule.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionHelper {

    public static boolean hasPermission(Activity activity, String permission) {

        if(!isMarshmallowOrLater()) {
            return true;
        }

        if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

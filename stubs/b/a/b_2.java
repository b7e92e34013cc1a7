// Stand-in for PermissionsDispatcher's PermissionUtils, under the shrunk name `b.a.b_2` the app
// uses: a(Context, perms) = all permissions granted; a(Activity, perms) = a rationale should be
// shown for at least one; a(grantResults) = every result is PERMISSION_GRANTED.
package b.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class b_2 {
    private b_2() {
    }

    /** True when every permission is granted to the context's app. */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the activity should show a rationale for at least one permission. */
    public static boolean a(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when there is at least one result and all are PERMISSION_GRANTED. */
    public static boolean a(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

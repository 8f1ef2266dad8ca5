/*
 * Entry points for runtime permissions: two factories that bind a request builder to a fragment or
 * an activity, and a check that asks ContextCompat whether a single permission is granted.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionHelper {

    public static PermissionRequestBuilder fromFragment(Fragment fragment) {
        return new PermissionRequestBuilder(fragment);
    }

    public static PermissionRequestBuilder fromActivity(FragmentActivity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}

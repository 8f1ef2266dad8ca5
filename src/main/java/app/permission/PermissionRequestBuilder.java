/*
 * Turns a list of permission names into a PermissionRequest tied to a fragment or an activity.
 * Only background location is treated apart from the rest, and where it goes depends on the
 * device's API level and the app's targetSdkVersion.
 */
package app.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import request.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequestBuilder {

    public FragmentActivity activity;
    public Fragment fragment;

    public PermissionRequestBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionRequestBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest buildRequest(List<String> permissions) {
        // Copying into a HashSet drops duplicates and does not keep the caller's order.
        Set<String> normalPermissions = new HashSet<>(permissions);
        Set<String> specialPermissions = new HashSet<>();

        boolean onlyNeedSpecialPermission = false;
        // 后台定位权限按系统版本和 targetSdk 分别处理
        if (normalPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            int deviceSdkVersion = Build.VERSION.SDK_INT;
            // targetSdkVersion comes from the fragment's context when one is available and from
            // the activity otherwise.
            int targetSdkVersion = fragment != null && fragment.getContext() != null
                    ? fragment.getContext().getApplicationInfo().targetSdkVersion
                    : activity.getApplicationInfo().targetSdkVersion;
            // Device and target both at 30 or higher: background location is taken out of the
            // normal set and only the onlyNeedSpecialPermission flag marks it.
            if (deviceSdkVersion >= 30 && targetSdkVersion >= 30) {
                onlyNeedSpecialPermission = true;
                normalPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else if (deviceSdkVersion < 29) {
                normalPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                specialPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        return new PermissionRequest(activity, fragment, normalPermissions, onlyNeedSpecialPermission, specialPermissions);
    }

    public PermissionRequest buildRequestFor(String ...permissions) {
        // Varargs are wrapped in a list so they go through the same split as buildRequest.
        return buildRequest(new ArrayList<>(Arrays.asList(permissions)));
    }


}

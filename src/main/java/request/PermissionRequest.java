/*
 * Runs a two-stage permission flow through a fragment with no view. request collects the normal
 * permissions not yet granted and asks for them, askBackgroundLocation then asks for background
 * location if it is required, and finish checks everything again and calls the callback. Each
 * stage continues from the helper's result callback, so the stages never overlap and the callback
 * runs only after the last dialog closes.
 */
package request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One run-time permission request, built by app.permission.PermissionRequestBuilder. request asks
 * the user for the permissions not yet granted (background location, when needed, in a second
 * step after the others) and then reports the outcome once.
 */
public class PermissionRequest {

    public FragmentActivity activity;
    public Fragment fragment;
    public Set<String> normalPermissions;
    /** Background location must be asked for on its own, after the other permissions. */
    public boolean requireBackgroundLocationPermission;
    /** Permissions this system does not ask for (background location below Android 10). */
    public Set<String> permissionsWontRequest;

    public PermissionRequest(FragmentActivity activity, Fragment fragment, Set<String> normalPermissions,
                             boolean requireBackgroundLocationPermission, Set<String> permissionsWontRequest) {
        this.activity = activity;
        this.fragment = fragment;
        this.normalPermissions = normalPermissions;
        this.requireBackgroundLocationPermission = requireBackgroundLocationPermission;
        this.permissionsWontRequest = permissionsWontRequest;
    }

    public void request(RequestCallback callback) {
        // When the request is built for a fragment, activity is null and the fragment's context is
        // used.
        Context context = activity != null ? activity : fragment.requireContext();
        List<String> toAsk = new ArrayList<>();
        // Only permissions not yet granted are asked for; if all are granted, this stage shows no
        // dialog.
        for (String permission : normalPermissions) {
            if (!isGranted(context, permission)) {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            askBackgroundLocation(context, callback);
        } else {
            // The background stage is passed as the next step, so it starts only once the user has
            // answered the first dialog.
            invisibleFragment().ask(toAsk, () -> askBackgroundLocation(context, callback));
        }
    }

    private void askBackgroundLocation(Context context, RequestCallback callback) {
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        // Skipped when background location is not required or is already granted; for example, a
        // request for only the camera goes straight to finish.
        if (requireBackgroundLocationPermission && !isGranted(context, background)) {
            List<String> list = new ArrayList<>();
            list.add(background);
            invisibleFragment().ask(list, () -> finish(context, callback));
        } else {
            finish(context, callback);
        }
    }

    private void finish(Context context, RequestCallback callback) {
        // LinkedHashSet keeps the given order and does not list background location twice if it
        // was also among the normal permissions.
        Set<String> all = new LinkedHashSet<>(normalPermissions);
        if (requireBackgroundLocationPermission) {
            all.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Grants are checked again here rather than taken from the dialog result, so permissions
        // granted earlier count too.
        for (String permission : all) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // These need no grant of their own on this system.
        granted.addAll(permissionsWontRequest);
        // allGranted ignores permissionsWontRequest, since those never land in denied.
        callback.onResult(denied.isEmpty(), granted, denied);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private InvisibleFragment invisibleFragment() {
        // When there is a fragment, the helper goes into its child manager, so it shares that
        // fragment's lifecycle.
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(InvisibleFragment.TAG);
        // An existing helper is reused, so repeated requests do not pile up fragments.
        if (existing instanceof InvisibleFragment) {
            return (InvisibleFragment) existing;
        }
        InvisibleFragment created = new InvisibleFragment();
        // Committed at once, so the fragment is attached before ask calls requestPermissions on it
        // right after.
        manager.beginTransaction().add(created, InvisibleFragment.TAG).commitNowAllowingStateLoss();
        return created;
    }

    /**
     * A fragment with no view that asks the system for permissions and runs the next step when the
     * user has answered.
     */
    public static class InvisibleFragment extends Fragment {
        static final String TAG = "PermissionRequestFragment";
        private static final int REQUEST_CODE = 1;
        private Runnable next;

        void ask(List<String> permissions, Runnable next) {
            this.next = next;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && next != null) {
                // next is cleared before the step runs, because the step may call ask on this same
                // fragment and set a new next that must not be lost.
                Runnable step = next;
                next = null;
                step.run();
            }
        }
    }
}

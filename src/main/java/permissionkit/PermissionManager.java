/*
 * Checks each requested permission against what the app already holds and, when every one is held,
 * answers onGranted at once with a copy of the list and allGranted true. Otherwise it walks the
 * context's wrapper chain for an activity. With none, or one that is finishing, it answers without
 * asking anyone. With a live one it adds a RequestFragment that carries the whole list and the
 * callback; the fragment asks the system, then removes itself and splits the answer into granted
 * and denied lists. Because the list is read when request runs, every permission call must come
 * before it.
 */
package permissionkit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: permissions already held are granted at once; the others are asked
 * from the user through a headless fragment of the context's activity.
 */
public final class PermissionManager {

    /**
     * Each request adds a new fragment under this same tag.
     */
    static final String FRAGMENT_TAG = "permissionkit.request";

    private final Context context;
    /**
     * Grows across chained permission calls; duplicates are kept and are checked and asked for
     * again.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(@NonNull Context context) {
        return new PermissionManager(context);
    }

    public PermissionManager permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(@NonNull PermissionCallback callback) {
        // Collects the permissions not yet held; asking for camera and location while only
        // location is held leaves just camera here.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        // With no activity to host the fragment nothing can be asked. Held permissions are
        // reported granted with allGranted false, skipping onGranted when none is held, and the
        // rest are reported denied with the for-good flag false.
        if (activity == null || activity.isFinishing()) {
            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment gets the whole list, held permissions included, so its answer covers all of
        // them.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        // Allowing state loss keeps the add from throwing after the activity has saved its state;
        // executing pending transactions runs the add during this call rather than on a later
        // pass.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Opens the app's settings page, where the given permissions can be granted by hand. */
    public static void startPermissionActivity(@NonNull Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.getPackageName()));
        // A context that is not an activity cannot start one in its own task, so a new task is
        // asked for.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Activity findActivity(Context context) {
        // Peels off wrappers one layer at a time until an Activity turns up; a context that is no
        // wrapper at all, or a chain with no activity in it, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for the permissions once it is attached and removes itself with the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5e;

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Null once an answer has been delivered, so any later result is dropped.
            if (callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // A denied permission for which no rationale would be shown counts as denied
                    // for good. One such permission sets the flag for the whole denied list:
                    // camera denied with a rationale plus location denied without one ends with
                    // never true.
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            PermissionCallback answer = callback;
            // Cleared before the fragment is removed and before the callback runs, so each request
            // is answered at most once.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Granted is reported before denied; when both lists have entries the callback hears
            // both calls, and onGranted gets allGranted false.
            if (!granted.isEmpty()) {
                answer.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                answer.onDenied(denied, never);
            }
        }
    }
}

/*
 * Works as a builder. with creates the requester, permission sets the list, and onGranted and
 * onDenied set the actions. start then hands the list to PermissionManager. runtime and request
 * return this unchanged and only keep the chain's shape. Each setter replaces its earlier value,
 * and start can be called again with the same setup.
 */
package permission;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import permissionkit.PermissionCallback;
import permissionkit.PermissionManager;

/**
 * A runtime permission request with its two outcomes: onGranted when every permission is granted,
 * otherwise onDenied with the denied ones.
 */
public final class PermissionRequester {

    public interface Action {
        void onAction(List<String> permissions);
    }

    private final Context context;
    /**
     * Empty rather than null until permission is called. The setter itself stores whatever it is
     * given.
     */
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    public static PermissionRequester with(@NonNull Context context) {
        return new PermissionRequester(context);
    }

    /** Runtime (dangerous) permissions. */
    public PermissionRequester runtime() {
        return this;
    }

    public PermissionRequester request() {
        return this;
    }

    public PermissionRequester permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester onGranted(Action action) {
        this.granted = action;
        return this;
    }

    public PermissionRequester onDenied(Action action) {
        this.denied = action;
        return this;
    }

    public void start() {
        PermissionManager.with(context).permission(permissions).request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedList, boolean allGranted) {
                // A partial grant calls nothing here, and the granted subset is dropped. The
                // denied side still arrives through onDenied.
                if (allGranted && granted != null) {
                    granted.onAction(grantedList);
                }
            }

            @Override
            public void onDenied(List<String> deniedList, boolean privatelyNotifyForAlways) {
                // Either action may be left unset, and an unset action is skipped.
                if (denied != null) {
                    denied.onAction(deniedList);
                }
            }
        });
    }
}

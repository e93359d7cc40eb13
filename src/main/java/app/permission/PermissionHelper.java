package app.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.ConfigKeys;
import app.core.DialogStyles;
import app.core.DrawableRes2;
import app.core.ViewIds;

import permissionkit.PermissionCallback;
import permissionkit.PermissionManager;

import dialog.LayoutDialog;
import toast.ToastUtils;

import java.util.List;

public class PermissionHelper {

    /**
     * Requests the permissions. Outcomes go to the listener, or to a dialog or toast when
     * privatelyNotifyForAlways is set.
     */
    public static void requestPermissions(@NonNull final Context context, @NonNull final PermissionListener listener, @NonNull final String... permissions) {
        PermissionManager.with(context)
                .permission(permissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(final List<String> deniedList, boolean privatelyNotifyForAlways) {
                        // In this branch listener.onDenied is never called. The user only sees the
                        // tip.
                        if (privatelyNotifyForAlways) {
                            String permissionLabel = PermissionHelper.toLabelText(deniedList);
                            String tip = String.format(context.getString(ConfigKeys.permissionDeniedTip), permissionLabel);
                            boolean isActivityContext = context instanceof Activity;
                            // A dialog needs an Activity context. Any other context gets a toast
                            // instead.
                            if (isActivityContext) {
                                LayoutDialog dialog = new LayoutDialog(context, DialogStyles.alertDialog)
                                        .setText(ViewIds.message, tip)
                                        .setTextRes(ViewIds.positiveButton, ConfigKeys.positiveLabel)
                                        .setTextRes(ViewIds.negativeButton, ConfigKeys.negativeLabel)
                                        .setDrawable(ViewIds.message, DrawableRes2.messageIcon)
                                        .setVisibility(ViewIds.title, View.GONE)
                                        .setOnClickListener(ViewIds.positiveButton, view -> PermissionManager.startPermissionActivity(context, deniedList), true)
                                        .setOnClickListener(ViewIds.negativeButton, view -> {
                                            if (listener != null)
                                                listener.onSettings(context, deniedList);
                                        }, true);
                                // The dialog can only be closed with one of its buttons.
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                ToastUtils.showLong(tip);
                            }
                        } else {
                            if (listener != null)
                                listener.onDenied(deniedList);
                        }
                    }

                    @Override
                    public void onGranted(final List<String> grantedList, boolean allGranted) {
                        // Partial grants produce no callback.
                        if (allGranted) {
                            if (listener != null)
                                listener.onGranted(grantedList);
                        }
                    }
                });
    }

    public static String toLabelText(List permissions) {
        return joinLabels(permissions);
    }

    /**
     * Joins the known labels with ", " and skips unknown permissions. An empty list, or only
     * unknown permissions, gives "".
     */
    public static String joinLabels(@NonNull List<String> permissions) {
        if (permissions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            String label = permissionLabel(permissions.get(i));
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(label);
        }
        return sb.toString();
    }

    /**
     * Only four permissions have labels, and all others map to "". A null permission throws,
     * because a switch on a null String throws NullPointerException.
     */
    public static String permissionLabel(String permission) {
        switch (permission) {
            case android.Manifest.permission.CAMERA:
                return "Camera";
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                return "Read Storage";
            case android.Manifest.permission.READ_SMS:
                return "Read SMS";
            case android.Manifest.permission.RECORD_AUDIO:
                return "Audio";
        }
        return "";
    }
}

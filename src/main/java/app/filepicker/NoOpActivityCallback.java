/*
 * Implements ActivityCallback with empty bodies, so activity results and permission requests
 * passed to it are ignored.
 */
package app.filepicker;

import addon.ActivityCallback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import request.PermissionCallback;

public class NoOpActivityCallback implements ActivityCallback {

    @Override
    public void onActivityResult(@Nullable Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * The PermissionCallback is never invoked, so nothing is reported back to the caller.
     */
    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull List<String> permissions, boolean isAccepted, @NonNull PermissionCallback callback) {
    }
}

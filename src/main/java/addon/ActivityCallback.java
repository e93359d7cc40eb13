package addon;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import request.PermissionCallback;

/**
 * What an add-on hands on from its host activity: the results of the activities it started and
 * its permission requests.
 */
public interface ActivityCallback {

    void onActivityResult(@Nullable Activity activity, int requestCode, int resultCode, @Nullable Intent data);

    void requestPermissions(@NonNull Activity activity, @NonNull List<String> permissions, boolean isAccepted,
                            @NonNull PermissionCallback callback);
}

/*
 * Starts activities and checks runtime permissions. startActivity, startActivityAndFinish and
 * startActivityForResult all pass into launchActivity, which also catches a missing target
 * activity and reports it through showActivityNotFound. openAppSettings builds the app-details
 * settings intent for this package and sends it down the same path.
 */
package app.json;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.ids.Strings;

import java.util.Objects;

import logcore.Logger2;
import vs.ErrorLogger;

public class ActivityUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        Objects.requireNonNull(activity, "activity is null");
        boolean hasPermission = true;
        // Before API 23 permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }
        return hasPermission;
    }

    public static void launchActivity(Context context, Intent intent, int requestCode, boolean isFinish) {
        if (context == null || intent == null) {
            Logger2.log("startActivity() : context and intent must not be null.");
            return;
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // -1 means no result is wanted; any other code is passed to startActivityForResult,
            // which is reached only with an Activity context, and with any other context nothing
            // starts.
            if (requestCode == -1) {
                context.startActivity(intent);
                // finish runs only after the start call returns, so when the target is missing the
                // exception skips it and the caller stays open.
                if (isFinish && (context instanceof Activity)) {
                    ((Activity) context).finish();
                }
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            showActivityNotFound();
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // resolveActivity returns null when no installed activity handles the intent, and then
        // nothing is started.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(context, intent);
        }
    }

    public static void showActivityNotFound() {
        ErrorLogger.getInstance().report(Strings.activityNotFound);
    }

    public static void startActivity(Context context, Intent intent) {
        startActivityAndFinish(context, intent, false);
    }

    public static void startActivityAndFinish(Context context, Intent intent, boolean remove) {
        launchActivity(context, intent, -1, remove);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        launchActivity(context, intent, requestCode, false);
    }
}

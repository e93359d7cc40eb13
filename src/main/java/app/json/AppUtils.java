/*
 * Process-wide helpers built around a static application context that init stores: string lookup,
 * notification channels, process and thread checks, resource URIs and permission requests. init
 * must run first; until then getAppContext returns null and getString and getStringSafe return an
 * empty string. When the context is an Application, init also registers
 * ActivityStack.getInstance() for activity lifecycle callbacks. The other helpers take their
 * context as a parameter.
 */
package app.json;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activity.ActivityStack;
import app.ids.Strings;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AppUtils {
    /**
     * Null until init runs; read through getAppContext and getStringSafe.
     */
    public static Context appContext;
    public static boolean debugMode;

    public static void createNotificationChannel(@NonNull Context context, String channelId, String channelName, int importance, @Nullable Uri uri) {
        // Notification channels exist only from API 26, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because of this lookup, a repeat call with the same channelId creates nothing, and name,
        // importance and sound take effect only on the first call.
        if (systemService.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            if (uri != null) {
                notificationChannel.setSound(uri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            systemService.createNotificationChannel(notificationChannel);
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Finds this process's name by matching Process.myPid() against the running app processes,
        // and returns null when the list is null or holds no match.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningProcesses.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next.pid == Process.myPid()) {
                    return next.processName;
                }
            }
        }
        return null;
    }

    public static Uri getResourceUri(@NonNull Context context, @AnyRes int i) {
        Resources resources = context.getResources();
        // Builds an android.resource URI of the form package/type/entry from the names of resource
        // id i, which can serve as the sound uri for createNotificationChannel.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(i) + '/' + resources.getResourceTypeName(i) + '/' + resources.getResourceEntryName(i));
    }

    /**
     * Replaces the window's system UI visibility flags (e.g. 4097: immersive sticky, low profile).
     */
    public static void setSystemUiFlags(@NonNull Activity activity, int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static void init(@NonNull Context context, boolean isDebug) {
        // Stores the application context rather than the one passed in, so the static field never
        // holds on to an Activity.
        appContext = context.getApplicationContext();
        debugMode = isDebug;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // An app's default process is named after its package, so a secondary process with a
        // different name, or a null process name, gives false.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    public static void requestPermissionWithRationale(@NonNull final Activity activity, @NonNull String permission, int requestCode) {
        // True when the user has denied the permission before; the dialog then sends them to the
        // app's settings page instead of asking again, and requestCode goes unused.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setMessage(Strings.permissionRationale).setPositiveButton(Strings.goToSettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }).setNegativeButton(Strings.cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        // Asks only while CAMERA is not granted; a null activity is ignored.
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    public static String getStringSafe(@StringRes int id) {
        // The empty string before init lets early callers avoid a NullPointerException.
        return appContext == null ? "" : appContext.getResources().getString(id);
    }

    public static <T extends Object> T requireNonNull(@Nullable T t) {
        return Objects.requireNonNull(t);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getString(@StringRes int id) {
        return getStringSafe(id);
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isMainThread() {
        // True only on the thread whose Looper is the main looper; a thread with no Looper gets
        // null and therefore false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

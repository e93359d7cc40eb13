/*
 * Static hooks, each annotated to run on the main thread, one for each stage of an update check,
 * from starting the check through no update, finishing or failing, to a business update or an
 * available update. Each takes a CheckUpdateListener, and the last two also take the business or
 * update data. Every body is empty, so none of these calls reaches the listener.
 */
package app.bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;

public final class UpdateNotifier {

    @MainThread
    public static void notifyChecking(final CheckUpdateListener apiListener) {

    }

    @MainThread
    public static void notifyNoUpdate(final CheckUpdateListener apiListener) {

    }

    @MainThread
    public static void notifyUpdateFinished(final CheckUpdateListener apiListener) {

    }

    @MainThread
    public static void notifyUpdateFailed(final CheckUpdateListener apiListener) {

    }

    @MainThread
    public static void notifyBusinessUpdate(
            final CheckUpdateListener apiListener,
            @NonNull final UpdateAppData.Business business
    ) {

    }

    @MainThread
    public static void notifyUpdateAvailable(
            final CheckUpdateListener apiListener,
            @NonNull final UpdateAppData updateAppData
    ) {

    }
}

/*
 * Counts started activities in a lifecycle callback that initialize registers on the application.
 * It calls ScannerManager.onForeground when the count goes from 0 to 1 and onBackground when it
 * drops back to 0. The counter lives inside the callback, so it only counts activities started
 * after registration.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.scanner.manager.ScannerManager;

/**
 * Started by ScannerFacade.init: tells the cached scanner tools when the app goes to the
 * foreground (first started activity) and to the background (last one stopped).
 */
public class ScannerStartup {

    private static Application initialized;

    public static synchronized void initialize(Application app) {
        // A repeated call with the same application, or a null one, returns early, so the callback
        // is not registered twice in a row for one application.
        if (initialized == app || app == null) {
            return;
        }
        initialized = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    ScannerManager.getInstance().onForeground(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives for an
                // activity that started before registration.
                if (started > 0 && --started == 0) {
                    ScannerManager.getInstance().onBackground(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

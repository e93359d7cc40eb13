/*
 * Holds one shared AppContextHolder, created when the nested InstanceHolder class is first
 * initialised, whose Application stays null until setApplication is called.
 */
package app.scan;

import android.app.Application;

public class AppContextHolder {

    public Application application;

    public static AppContextHolder getInstance() {
        return AppContextHolder.InstanceHolder.application;
    }

    public static class InstanceHolder {
        public static AppContextHolder application = new AppContextHolder();
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

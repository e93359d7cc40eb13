package app.debug;

import app.core.EnvironmentManager;

/**
 * React Native debug switches. Debug mode lets any page open without a registered bundle and
 * shows the bundle tip; it is off unless a debug screen turns it on.
 */
public class ReactDebugConfig {

    public static boolean debugEnabled = false;

    private ReactDebugConfig() {
    }

    /**
     * Where the bundle update server answers: the app's server of the current environment.
     */
    public static String getManifestUrl() {
        return EnvironmentManager.getBaseUrl();
    }
}

/*
 * Picks the bundle file suffix from the SDK config: the Hermes suffix when Hermes is enabled,
 * otherwise the plain JS suffix.
 */
package app.bundle;

import com.dalveren.react.sdk.ReactSDK;

public final class BundleSuffixProvider {
    public static String getBundleSuffix() {
        return ReactSDK.INSTANCE.getConfig().isEnableHermes()
                ? ".android.hermes"
                : ".android.js";
    }
}

/*
 * Builds and splits scoped page names of the form prefix/bundle/page, and looks up a version for a
 * bundle.
 */
package quavaren;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.offline.config.ConfigHolder;

public class BundleUtils {

    /**
     * A null or empty bundle name falls back to the default bundle segment. Example: bundle
     * "orders" with page "list" gives the scope prefix followed by "orders/list".
     */
    public static String buildPageName(@Nullable String bundleName, @NonNull String pageName) {
        String name = "@shopee-rn/";
        if (TextUtils.isEmpty(bundleName)) {
            name += "spx-sp-rn/";
        } else {
            name += bundleName + "/";
        }
        name += pageName;
        return name;
    }

    /**
     * Splits on "/" and takes the second segment; "a/b/c" gives "b", "/x" gives "x", and a name
     * without a slash gives null.
     */
    public static @Nullable String parseBundleName(@NonNull String pageName) {
        // the bundle name is the second path segment of the page name
        String[] splits = pageName.split("[/]");
        if (splits != null && splits.length > 1) {
            return splits[1];
        }
        return null;
    }

    /**
     * Ignores `bundleName` and returns the app-wide version from the config, so every bundle
     * reports the same version.
     */
    public static String getBundleVersion(@NonNull String bundleName) {
        return ConfigHolder.INSTANCE.getConfig().getVersionName();
    }
}

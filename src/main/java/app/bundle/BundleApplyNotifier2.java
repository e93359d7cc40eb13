/*
 * Static hook that takes a bundle-apply listener, a bundle name and an artifact version; its body
 * is empty, so calling it has no effect.
 */
package app.bundle;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.update.IBundleApplyListener;

public final class BundleApplyNotifier2 {
    public static void notifyBundleApplied(
            final IBundleApplyListener listener,
            @NonNull final String bundleName,
            final int artifactVersion
    ) {
    }
}

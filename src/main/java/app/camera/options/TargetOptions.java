/*
 * Static helpers that read the target class and target name options from a CameraX TargetConfig.
 * Each option has a plain getter and an OrDefault variant that returns the caller's value when the
 * option is absent.
 */
package app.camera.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.TargetConfig;

public final class TargetOptions<T> {

    @NonNull
    public static Class getTargetClass(TargetConfig config) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_CLASS);
    }

    @Nullable
    public static Class getTargetClassOrDefault(TargetConfig config,
                                                @Nullable Class valueIfMissing) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_CLASS, valueIfMissing);
    }

    @NonNull
    public static String getTargetName(TargetConfig config) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_NAME);
    }

    /**
     * valueIfMissing may itself be null, so callers of this variant must handle a null name.
     */
    @Nullable
    public static String getTargetNameOrDefault(TargetConfig config,
                                                @Nullable String valueIfMissing) {
        return config.retrieveOption(TargetConfig.OPTION_TARGET_NAME, valueIfMissing);
    }

}

package com.dalveren.react.sdk.debug;

import android.util.DisplayMetrics;

import com.dalveren.react.sdk.ReactSDK;

import java.util.List;

/**
 * Picks the download that fits this screen.
 */
public final class UpdateUtil {
    private UpdateUtil() {
    }

    /**
     * The entry of this screen's density bucket ("mdpi" .. "xxxhdpi"), else the first entry.
     */
    public static Manifest.Resource getDownlaodUrlByDpi(List<Manifest.Resource> resources) {
        String bucket = densityBucket(ReactSDK.INSTANCE.getContext().getResources().getDisplayMetrics().densityDpi);
        for (Manifest.Resource resource : resources) {
            if (resource != null && bucket.equalsIgnoreCase(resource.dpi)) {
                return resource;
            }
        }
        return resources.get(0);
    }

    private static String densityBucket(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}

/*
 * Keeps the latest fix from each of two sources in static fields and chooses between them:
 * cacheGeo files a GeoInfo by its source code, and getBestGeo prefers a valid fix, then the newer
 * one.
 */
package app.locate;

import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.locate.model.GeoInfo;

import app.location2.LocationLogger;

public final class GeoCache {

    public static @NonNull GeoInfo gmsGeo = GeoInfo.createDefaultGeoInfo();
    public static @NonNull GeoInfo systemGeo = GeoInfo.createDefaultGeoInfo();

    /**
     * When both fixes are valid, the later creation time wins and a tie goes to the gms entry.
     * When neither is valid, a fresh default is returned, not either stored object.
     */
    public static @NonNull GeoInfo getBestGeo() {
        if (gmsGeo.isValid() && systemGeo.isValid()) {
            return gmsGeo.getCTimeMillis() >= systemGeo.getCTimeMillis() ? gmsGeo : systemGeo;
        } else if (gmsGeo.isValid()) {
            return gmsGeo;
        } else if (systemGeo.isValid()) {
            return systemGeo;
        } else {
            return GeoInfo.createDefaultGeoInfo();
        }
    }

    /**
     * Any source code other than 1 or 2 leaves both fields unchanged and logs nothing. The entry
     * is replaced even when the new fix is invalid or older than the stored one.
     */
    public static void cacheGeo(@NonNull GeoInfo geoInfo) {
        final int geoFrom = geoInfo.getGeoFrom();
        // 1: gms, 2: system
        if (geoFrom == 1) {
            GeoCache.gmsGeo = geoInfo;
            LocationLogger.logInfo("update gms geo info: " + geoInfo.getLng() + "," + geoInfo.getLat());
        } else if (geoFrom == 2) {
            GeoCache.systemGeo = geoInfo;
            LocationLogger.logInfo("update system geo info: " + geoInfo.getLng() + "," + geoInfo.getLat());
        }
    }
}

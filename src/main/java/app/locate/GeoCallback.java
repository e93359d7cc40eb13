/*
 * Single-method callback through which one located GeoInfo is handed back to the caller.
 */
package app.locate;

import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.locate.model.GeoInfo;

public interface GeoCallback {
    /**
     * 回调
     *
     * @param geoInfo 地理信息
     */
    void onGeoInfo(@NonNull GeoInfo geoInfo);
}

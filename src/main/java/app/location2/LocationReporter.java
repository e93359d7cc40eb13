/*
 * Works out location health codes and sends location SLA events to Monitor2 under the
 * "location-sdk" tag. The status methods turn GPS state, fine-location permission and Play
 * Services availability into bit flags, and mergeStatusCode combines such codes. The result
 * methods put GeoInfo fields and call details into an extras map and pass it to
 * reportCustomSlaEvent or reportLocateEvent. Those two log the event, copy the map's Number and
 * String entries into a MonitorReport builder, and report it. All methods are static and hold no
 * state.
 */
package app.location2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalveren.sc.android.business.locate.model.GeoInfo;

import app.location.PlayServicesUtils;
import app.monitor3.MonitorReport;
import monitor.Monitor2;

import java.util.HashMap;
import java.util.Map;

public final class LocationReporter {
    // Bit flags: 1 = GPS disabled, 2 = fine location permission missing; 200 when neither is set.
    public static int getLocationStatusCode(@NonNull Context context) {
        int result = 0;
        if (!PlayServicesUtils.isGpsEnabled(context)) {
            result |= 1;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            result |= 2;
        }
        // Example: GPS off with permission granted gives 1, and both problems give 3. With neither
        // problem the result is 200 instead of 0, so this method never returns 0.
        return result == 0 ? 200 : result;
    }

    // Same flags as getLocationStatusCode, plus 4 when Play Services are unavailable; 0 when all is fine.
    public static int getLocationStatusCodeDetailed(@NonNull Context context) {
        int result = 0;
        if (!PlayServicesUtils.isGpsEnabled(context)) {
            result |= 1;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            result |= 2;
        }

        if (!PlayServicesUtils.isPlayServicesAvailable(context)) {
            result |= 4;
        }
        // Unlike getLocationStatusCode, a healthy device gives 0 here. For example, missing
        // permission plus unavailable Play Services gives 2 | 4 = 6.
        return result;
    }

    /**
     * The path becomes the report name, locateCode is set as the report's code and responseCode as
     * its biz code.
     */
    public static void reportCustomSlaEvent(int responseCode, long duration, int locateCode, Map<String , Object> extras, @NonNull String path) {
        LocationLogger.logInfo("reportCustomSLAEvent, path: " + path + ", biz code: " + locateCode + ", http code: " + responseCode + ", duration: " + duration + ", params: " + extras);
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder();
        builder.setReportName(path)
                .setCode(locateCode)
                .setBizCode(responseCode)
                .setDuration((int) duration);
        // Null extras add nothing. Entries whose value is neither a Number nor a String, including
        // null values, are silently dropped.
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (entry.getValue() instanceof Number) {
                    builder.addNumber(entry.getKey(), (Number) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    builder.addString(entry.getKey(), (String) entry.getValue());
                }
            }
        }

        Monitor2.getInstance().reportSlaEventWithTag(builder.build(), "location-sdk");
    }

    /**
     * Same steps as reportCustomSlaEvent, but the path is fixed to "/custom/api/common/locate" and
     * the biz code is always 200.
     */
    public static void reportLocateEvent(long duration, int locateCode, Map<String, Object> extras) {
        LocationLogger.logInfo("reportCustomSLAEvent, path: " + "/custom/api/common/locate" + ", biz code: " + locateCode + ", http code: 200, duration: " + duration + ", params: " + extras);
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder();
        builder.setReportName("/custom/api/common/locate")
                .setCode(locateCode)
                .setBizCode(200)
                .setDuration((int) duration);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (entry.getValue() instanceof Number) {
                    builder.addNumber(entry.getKey(), (Number) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    builder.addString(entry.getKey(), (String) entry.getValue());
                }
            }
        }

        Monitor2.getInstance().reportSlaEventWithTag(builder.build(), "location-sdk");
    }

    /**
     * The extras get scene and provider only when they are non-null; cache is stored as 1 or 0.
     */
    public static void reportLocateResult(
            int code, int statusCode, long duration, @NonNull GeoInfo geoInfo,
            @Nullable String scene, boolean isCache, int satellites
    ) {
        Map<String, Object> extras = new HashMap<>();
        if (scene != null) {
            extras.put("scene", scene);
        }
        extras.put("from", geoInfo.getGeoFrom());
        extras.put("cache", isCache ? 1 : 0);
        extras.put("accuracy", geoInfo.getAccuracy());
        extras.put("satellite_count", satellites);

        if (geoInfo.getProvider() != null) {
            extras.put("provider", geoInfo.getProvider());
        }

        extras.put("fake_gps_flag", geoInfo.getFakeGpsFlag());
        // code goes in the responseCode position, so it becomes the biz code, and statusCode
        // becomes the report's code.
        reportCustomSlaEvent(code, duration, statusCode, extras, "/custom/api/common/locate");
    }

    /**
     * Builds the same extras as reportLocateResult except satellite_count. It reports them through
     * reportLocateEvent, so the biz code here is always 200.
     */
    public static void reportCachedLocateResult(int statusCode, long duration, @NonNull GeoInfo geoInfo, @Nullable String scene, boolean isCache) {
        Map<String, Object> extras = new HashMap<>();
        if (scene != null) {
            extras.put("scene", scene);
        }
        extras.put("from", geoInfo.getGeoFrom());
        extras.put("cache", isCache ? 1 : 0);
        extras.put("accuracy", geoInfo.getAccuracy());
        if (geoInfo.getProvider() != null) {
            extras.put("provider", geoInfo.getProvider());
        }
        extras.put("fake_gps_flag", geoInfo.getFakeGpsFlag());
        reportLocateEvent(duration, statusCode, extras);
    }

    // 1000 when the duration is within the timeout, otherwise the given code (1001 if it is 0).
    public static int resolveLocateCode(long duration, int code, long timeout) {
        // Example with timeout 1000: duration 1000 gives 1000 because equality counts as on time.
        // Duration 1500 with code 0 gives 1001, and with code 7 it gives 7.
        if (duration <= timeout) {
            return 1000;
        } else if (code == 0) {
            return 1001;
        }
        return code;
    }

    // Combines flag codes; 200 stands for "no flags" and is dropped when merged.
    public static int mergeStatusCode(int current, int code) {
        // A current value of 0 means nothing has been merged yet. Examples: mergeStatusCode(0,
        // 200) = 200, mergeStatusCode(1, 2) = 3, mergeStatusCode(3, 200) = 3.
        if (current == 0) {
            return code;
        }
        if (200 == code) {
            return current;
        }
        return current | code;
    }
}

/*
 * Builds the URLs and the user-agent string used to configure the tracker, keyed by a country
 * code. The user agent and both tracking URLs are computed on their first call and cached in
 * static fields, so later calls return the cached value even when a different country or context
 * is passed. Country lookups compare the upper-cased code with each Country's name and fall back
 * to SINGAPORE.
 */
package app.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.tracking.config.Country;

import java.util.Locale;

import app.device2.AppInfo;

public class TrackingConfig {
    public static String userStatsUrl;
    public static String prodTrackingUrl;
    public static String testTrackingUrl;
    public static String liteConfigUrlFormat;
    public static String userAgent;

    static {
        userStatsUrl = "http://userstats.tracker.example:12030";
        // The %s is filled with the country's domain by formatConfigUrl.
        liteConfigUrlFormat = "https://mall.%s.example/ccms/store/track_config/lite_config.json";
    }

    public static String buildUserAgent(Context context, String country) {
        if (TextUtils.isEmpty(userAgent)) {
            // Built in the form android/<sdk> device/<manufacturer><model> app/<versionCode>
            // country/<country>, with manufacturer and model joined without a space.
            userAgent = "android/" + Build.VERSION.SDK_INT +
                    " device/" + Build.MANUFACTURER + Build.MODEL +
                    " app/" + AppInfo.getVersionCode(context) +
                    " country/" + country;
        }
        return userAgent;
    }

    public static String formatConfigUrl(Country country) {
        return String.format(Locale.US, liteConfigUrlFormat, country.getDomain());
    }

    public static String getConfigUrl(String country) {
        if (TextUtils.isEmpty(country)) {
            // A null or empty country uses the SINGAPORE config.
            return formatConfigUrl(Country.SINGAPORE);
        }
        return formatConfigUrl(countryOf(country));
    }

    public static Country countryOf(@NonNull String country) {
        Country[] values = Country.values();
        for(Country c: values) {
            // Because the input is upper-cased, lowercase codes still match; if no country
            // matches, SINGAPORE is returned.
            if(TextUtils.equals(c.getName(), country.toUpperCase(Locale.US))) {
                return c;
            }
        }
        return Country.SINGAPORE;
    }

    public static String trackingUrlV2(boolean isTest, String country) {
        // Test and production URLs have separate caches, so each is built at most once unless
        // reset to empty.
        if (isTest) {
            if (TextUtils.isEmpty(testTrackingUrl)) {
                testTrackingUrl = TestUrls.buildTestUrl(country);
            }
            return testTrackingUrl;
        } else {
            if (TextUtils.isEmpty(prodTrackingUrl)) {
                prodTrackingUrl = ProdUrls.buildProdUrl(country);
            }
            return prodTrackingUrl;
        }
    }

    public static final class TestUrls {
        public static String buildTestUrl(@NonNull String country) {
            // The country code is lower-cased into the path segment.
            return String.format(Locale.US, "https://c-api-bit.test.mobile.example/%s/tr", country.toLowerCase(Locale.US));
        }
    }

    public static final class ProdUrls {
        public static String buildProdUrl(@NonNull String country) {
            return String.format(Locale.US, "https://c-api-bit.mobile.example/%s/tr", country.toLowerCase(Locale.US));
        }
    }
}

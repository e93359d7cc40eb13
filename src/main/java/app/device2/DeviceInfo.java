/*
 * Collects locale, carrier, user-agent and asset data for device reporting. getCarrierName reads
 * SIM data through TelephonyManager and passes the operator code to resolveCarrier. That method
 * checks the shared OPERATOR_NAMES map, then a JSON asset read by readAssetText and searched with
 * lookupJsonValue, and stores some names it settles on back into the map. Country and language
 * fall back from network or resource settings to the JVM default locale. Errors are logged and
 * yield null, an empty string or the supplied fallback instead of propagating.
 */
package app.device2;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    /**
     * Keyed by the MCC+MNC string from getSimOperator. It starts with the fixed entries below and
     * also serves as a cache that resolveCarrier adds to at run time.
     */
    public static final Map<String, String> OPERATOR_NAMES = new HashMap<String, String>() {{
        put("46000", "中国移动");
        put("46002", "中国移动");
        put("46007", "中国移动");
        put("46008", "中国移动");
        put("46001", "中国联通");
        put("46006", "中国联通");
        put("46009", "中国联通");
        put("46003", "中国电信");
        put("46005", "中国电信");
        put("46011", "中国电信");
        put("46004", "中国卫通");
        put("46020", "中国铁通");
    }};

    public static String getCarrierName(Context context) {
        try {
            // Without READ_PHONE_STATE no SIM data is read and null is returned.
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String simOperator = telephonyManager.getSimOperator();
                    String carrierName = null;
                    // On API 28 and up the carrier-id name is preferred. Otherwise, or when it is
                    // empty, the SIM operator name is used only if the SIM is ready; if not, a
                    // fixed fallback label is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(telephonyManager.getSimCarrierIdName())) {
                        carrierName = telephonyManager.getSimCarrierIdName().toString();
                    }
                    if (TextUtils.isEmpty(carrierName)) {
                        int sim_state = telephonyManager.getSimState();
                        if (sim_state == TelephonyManager.SIM_STATE_READY) {
                            carrierName = telephonyManager.getSimOperatorName();
                        } else {
                            carrierName = "未知";
                        }
                    }
                    // An empty operator code returns null even when a carrier name was found,
                    // because resolveCarrier uses the code as its key.
                    if (!TextUtils.isEmpty(simOperator)) {
                        return resolveCarrier(context, simOperator, carrierName);
                    }

                }
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
        return null;
    }

    public static String lookupJsonValue(JSONObject jsonObject, String key) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            // org.json's optString yields an empty string, not null, for a missing key, so callers
            // test for emptiness.
            return jsonObject.optString(key);
        }
        return null;
    }

    public static String getCountryCode(Context context) {
        String country = null;
        // The network country ISO is tried first and needs READ_PHONE_STATE; then the
        // configuration locale, then the JVM default. For example, a network ISO of "cn" returns
        // "CN", and if every source is empty the result is "".
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }

        //noinspection ConstantConditions
        return country == null ? "" : country.toUpperCase();
    }

    public static String readAssetText(String fileName, Context context) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // Lines are joined with their line breaks dropped, which still leaves a single JSON
            // document intact. A missing asset logs the IOException and returns whatever was read,
            // normally "".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Logger2.logThrowable(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.logThrowable(e);
                }
            }
        }
        return stringBuilder.toString();
    }


    public static String getLanguageCode(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();

        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        //noinspection ConstantConditions
        return lang == null ? "" : lang.toLowerCase();
    }

    public static String getUserAgent(Context context) {
        String origUA;
        try {
            origUA = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM http.agent property when the WebView default cannot be
            // obtained; a null from both returns "".
            origUA = System.getProperty("http.agent");
        }
        if (origUA == null) {
            return "";
        }

        StringBuilder escaped = new StringBuilder();
        // Escape characters outside printable ASCII as \\uXXXX
        for (int i = 0, length = origUA.length(); i < length; i++) {
            char cur = origUA.charAt(i);
            if (cur > 0x1f && cur < 0x7f) {
                escaped.append(cur);
            } else {
                escaped.append(String.format("\\u%04x", (int) cur));
            }

        }


        return escaped.toString();
    }


    public static String resolveCarrier(Context context, String simOperator, String carrier) {
        try {
            if (TextUtils.isEmpty(simOperator)) {
                return carrier;
            }
            // Lookup order is the in-memory map, then the asset, then the supplied carrier. For
            // example, "46001" is answered from the fixed entries without touching the asset.
            if (OPERATOR_NAMES.containsKey(simOperator)) {
                return OPERATOR_NAMES.get(simOperator);
            }
            String jsonStr = "sa_mcc_mnc_mini.json";
            String mMobile = readAssetText(jsonStr, context);
            // With no asset text, the fallback carrier is cached under this code, so later calls
            // for the same code skip the asset.
            if (TextUtils.isEmpty(mMobile)) {
                OPERATOR_NAMES.put(simOperator, carrier);
                return carrier;
            }
            JSONObject jsonObject = new JSONObject(mMobile);
            String lookupJsonValue = lookupJsonValue(jsonObject, simOperator);
            // Only a non-empty asset match is cached. A miss or a JSON parse error returns the
            // fallback without caching, so the asset is read and parsed again on the next call.
            if (!TextUtils.isEmpty(lookupJsonValue)) {
                OPERATOR_NAMES.put(simOperator, lookupJsonValue);
                return lookupJsonValue;
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
        return carrier;
    }

}

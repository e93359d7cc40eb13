/*
 * Reports connectivity from ConnectivityManager and, for cellular, from TelephonyManager. Both
 * checks need ACCESS_NETWORK_STATE and answer false or "NONE" without it. Each branches on API 23:
 * newer devices inspect the active Network's capabilities, and older ones use NetworkInfo calls.
 * isWifi is a thin check on the result of getNetworkType.
 */
package app.device2;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkUtils2 {

    public static boolean isNetworkConnected(Context context) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = manager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                        // Counts as connected when the active network carries Wi-Fi, cellular,
                        // Ethernet or VPN transport. Other transports, or no active network, give
                        // false.
                        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                    }
                } else {
                    // Before API 23 the active network must be fully connected, not just
                    // connecting.
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    return networkInfo != null && networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }

        return false;
    }

    public static String getNetworkType(Context context) {
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network network = manager.getActiveNetwork();

                        if (network != null) {
                            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                return "wifi";
                            }
                        }
                    } else {
                        // The pre-23 path checks the Wi-Fi network directly and also accepts the
                        // connecting state, so Wi-Fi that is still being set up already reports
                        // "wifi".
                        NetworkInfo activeNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                            return "wifi";
                        }
                    }
                }

                // When Wi-Fi is not found, the answer comes from the phone radio's current
                // technology.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "NONE";
                }

                // Example: LTE gives "4G", UMTS "3G" and EDGE "2G". Any unlisted value, including
                // NETWORK_TYPE_UNKNOWN (0), gives "OTHER/" plus the number, such as "OTHER/0".
                int networkType = telephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "3G";
                    default:
                        return "OTHER/" + networkType;

                }
            }
        } catch (Exception ignore) {
            // ignore
        }

        // Reached without the permission or after any exception in the lookups; both give "NONE".
        return "NONE";
    }

    public static boolean isWifi(Context context) {
        // Compares with the exact lowercase "wifi" that getNetworkType returns.
        return "wifi".equals(getNetworkType(context));
    }
}

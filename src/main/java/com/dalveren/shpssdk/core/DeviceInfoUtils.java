package com.dalveren.shpssdk.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.system.Os;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresApi;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.PageData;
import com.dalveren.shpssdk.codec.StringCodec;
import com.dalveren.shpssdk.collector.model.location.LocationStatus;
import com.dalveren.shpssdk.core.ntp.TimeSyncManager;
import com.dalveren.shpssdk.report.ResultCollector;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import json.HeaderBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import util.FileUtils2;

public class DeviceInfoUtils {
    private static TelephonyManager telephonyManager;
    private static final String EMPTY_BSSID = StringCodec.decode("46454D47454C46464C46474D47454C4646", "vwwwuvvvv");
    private static final String ALT_PLACEHOLDER = StringCodec.decode("45454D46454D46454F45454D46454D4645", "uuwvuwvuu");
    private static final boolean assertionsOff;
    public static final String TAG;
    private static String[] knownPackages;
    private static final Pattern pattern;
    private static int cachedMetaValue;
    private static List<String> inputMethodPackages;
    private static File cachedExternalDir;

    static {
        assertionsOff = true;
        TAG = DeviceInfoUtils.class.getSimpleName();
        // The order of this list decides which name findKnownPackage returns when several are
        // installed.
        knownPackages = new String[]{StringCodec.decode("11125B0719150158161B13071A1F13590E071A041011581E190503141B191004",
                "uwuuvwwvw"),
                StringCodec.decode("180510581A1219011416035913130F0619041213591B161917111205", "wwwvwwvvw"),
                StringCodec.decode("16191A580403131A151A1212580403131A1E1C1212", "uvwvwvwuv"),
                StringCodec.decode("1419185B151C12061E19115B161F141B121205", "wvuuwuuuw"),
                StringCodec.decode("16181A59051A13025814071C47464D03", "uwwwvuuvv"),
                StringCodec.decode("151A1B5B041A13035817051D45474D2118191A", "vuvuwuuwv"),
                StringCodec.decode("15181A58121A02171313591E11", "vwwvvuwuv"),
                StringCodec.decode("15181858140E1C1D591B18171F1B12171B1D1F161B", "vwuvwwvuw"),
                StringCodec.decode("141A1B5B0500181E00161C58071C0112161D", "wuvuwuwuu"),
                StringCodec.decode("161A1A590119061F181D1B00025B1B17121E061E", "uuwwuvvuw"),
                StringCodec.decode("151A1B5B1E1F181204191A025B1E1F181203051004", "vuvuuvvuv"),
                StringCodec.decode("141A185B061603041E1C5B060017040204160310", "wuuuuwvvw"),
                StringCodec.decode("14191859021802141F0406071E021259161913041A1E12", "wvuwvwwww"),
                StringCodec.decode("16181B5B05021605130004025B0515051E070113041A1F12", "uwvuvvwww"),
                StringCodec.decode("14191A591B19151C1B120319141A13590118181A1F120419", "wvwwvvwuw"),
                StringCodec.decode("16191B581F031A020F1C175811161B1303181A1A05", "uvvvwvvww"),
                StringCodec.decode("16181B5B111A161F195B1F13141118185814051C13111F0318045B050519", "uwvuvwwvu"),
                StringCodec.decode("151A185804191A1B0F035B0D0618051313581E1A1A1D591B1913131A5B111301", "vuuvwvvwv"),
                StringCodec.decode("15191A5B030E0E5816180F001D120412", "vvwuwvwvw"),
                StringCodec.decode("0504195B1703041210070C5802061B5818141B17111007", "uvvuuvvuu"),
                StringCodec.decode("16181858031F040103141B11041A1F125B1A1A14", "uwuvuvvuv"),
                StringCodec.decode("151A1A59031C050103171913051A1C135B020E19", "vuwwuuwuv"),
                StringCodec.decode("16191859011F070300141A1105181F1159020F05", "uvuwwvuwu"),
                StringCodec.decode("161A185B011C04030014191107181C12591E1C01", "uuuuwuvwu"),
                StringCodec.decode("14191B59011F070100161A1205181F115B020F11", "wvvwwvuuu"),
                StringCodec.decode("15181858001F040100171B1104191F125B120604", "vwuvvvvuu"),
                StringCodec.decode("031A07581644464443150C0313045B1B19141C1918155916175807051A", "wuwvwuvvw"),
                StringCodec.decode("16181A59131005031D141E5910021419110F1C591918051A180247", "uwwwwuwvu"),
                StringCodec.decode("1518185B18141A18191C1A175B0C101015", "vwuuuwwww"),
                StringCodec.decode("0F1C161D13590E051205031204", "wuwvvwvvw"),
                StringCodec.decode("141A18581204171505160C065810171D131B1816", "wuuvvvvvw"),
                StringCodec.decode("1913025814180F1B1A1417021F1A18580219030417", "wvvvuvvwu"),
                StringCodec.decode("161A1B58001E111C4E4C5B17181305181C135B19191516031E1A19161D1317031205", "uuvvwwwuw"),
                StringCodec.decode("151A1A58111E1B1100131C0D051D1800", "vuwvuwuvw"),
                StringCodec.decode("031A05591746464442150C011205591B19151C191A145814175806051A", "wuuwvwvvv"),
                StringCodec.decode("161A1A58030E0F58141B0C001E1204135816191A1913", "uuwvwvvvu"),
                StringCodec.decode("16191B591107161405140F055913141C121B1A1515", "uvvwuuwww"),
                StringCodec.decode("15191B5802141B110E58171812041A1C11591B19151D010D191A1417021F1918", "vvvvvuuuw"),
                StringCodec.decode("16191B58041E1018142A04025803180314191619180205181B", "uvvvwwwuu"),
                StringCodec.decode("1519185B151F03171911121C1418591F061D1A44", "vvuuvwvvw"),
                StringCodec.decode("1F185B011459100E05190410134343", "vwuwuwuvu"),
                StringCodec.decode("1E1958011F040200141B170607", "wvvwvvvuu"),
                StringCodec.decode("161A1B5B1018161E1A5B1D1314101A185917051E13111E01180558050719", "uuvuwuwwv"),
                StringCodec.decode("14181A581A18151E19120219151B1259031A181B1F130518591B1C0312", "wwwvwwwwu")};
        pattern = Pattern.compile(StringCodec.decode("285D2D47584F375A302B0E440A4F5F0D420B5E2E465A4C375B312B0D470B5E51",
                "vuvwuvvwv"));
        // -1 marks the metadata value as not read yet.
        cachedMetaValue = -1;
        // Position in this list is the bit index in the input-method mask.
        inputMethodPackages = new ArrayList<String>() {
            {
                add(StringCodec.decode("15181B5918100212160512581913180328011F190602025B18121A03", "vwvwvuvww"));
                add(StringCodec.decode("161A18591B1E14051A031C0703581A121A001C1810", "uuuwvwwwu"));
                add(StringCodec.decode("15191A59011A00161D0506051E01105B141B1204181E11", "vvwwuuuuu"));
                add(StringCodec.decode("161A1859021802141F0605071E02121219035B141B1304181E13", "uuuwvwwww"));
                add(StringCodec.decode("15191859140C1C1D5B1B19171E1B10171B1F1F171B", "vvuwwuvuu"));
            }
        };
        cachedExternalDir = null;
    }

    @SuppressLint("MissingPermission")
    public static LocationStatus.Mode getMockLocationMode(Context context) {
        LocationStatus.Mode mode = LocationStatus.Mode.UNKNOWN;
        try {
            // Before API 23 only a secure setting is compared and no permission is needed. A match
            // reports MOCK_ALLOWED and nothing else does.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (TextUtils.equals(StringCodec.decode("47", "vwuwwvuww"),
                        Settings.Secure.getString(context.getContentResolver(),
                        StringCodec.decode("1B1A161C291A1A1616021C1A19", "vuuwvvuuw")))) {
                    mode = LocationStatus.Mode.MOCK_ALLOWED;
                }
                return mode;
            }
            // From API 23 on, one of the two permissions is needed. Without it the result stays
            // UNKNOWN.
            if (!hasPermission(context,
                    StringCodec.decode("14191207181E115B0710051B1C04041C1A195B3635363224262A313C39332A3B383634233C3838",
                    "uwvuwwuuw")) && !hasPermission(context,
                    StringCodec.decode("171B1305181E13580513071A1E04041E191B5834343432242429363934252432283B393637213E3839",
                    "vuwwwwwvu"))) {
                return mode;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(StringCodec.decode("1A181517031C191B",
                    "vwvvwuvuw"));
            List<String> providers = locationManager.getProviders(true);
            if (providers == null) {
                return mode;
            }
            // Only enabled providers are checked. The first last-known location flagged as mock
            // ends the search.
            for (String provider : providers) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null && lastKnownLocation.isFromMockProvider()) {
                    return LocationStatus.Mode.MOCK_DETECTED;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mode;
    }

    private static String execCommand(String[] command) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Only standard output is read. Lines are joined with '\n', including a trailing one.
            Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            // whatever was read before the failure is returned
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return builder.toString();
    }

    public static boolean initCheck() {
        // The result is ignored. The method always returns true.
        TextUtils.isEmpty(getProcessName(null));
        return true;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    public static String getAppInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    return String.valueOf(packageInfo.firstInstallTime);
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    // Sets bit (i - 1) for every field i >= 1 that is equal in both entries.
    public static int computeMatchBits(String[] pair) {
        int bits = 0;
        if (pair != null && pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
            // The two entries are split on different decoded separators. Both must yield exactly
            // five fields, otherwise the result is 0.
            String[] first = pair[0].split(StringCodec.decode("5B", "wwvwwuvuw"));
            String[] second = pair[1].split(StringCodec.decode("59", "uvuwwuwwu"));
            if (first != null && second != null && first.length == 5 && second.length == 5) {
                // Field 0 is never compared, so the result lies between 0 and 15. For example,
                // equal fields 1 and 3 give 0b0101 = 5.
                for (int i = 1; i < first.length; i++) {
                    if (!TextUtils.isEmpty(first[i]) && !TextUtils.isEmpty(second[i]) && TextUtils.equals(first[i], second[i])) {
                        bits |= 1 << i - 1;
                    }
                }
            }
        }
        return bits;
    }

    private static boolean isInvalidSsid(String ssid) {
        return ssid == null || ssid.equals("") || ssid.equals(StringCodec.decode("49001B1C191A02185606061C1349", "uuuwwuuvv"))
                || ssid.equals(StringCodec.decode("460D", "vuvvuwwuv"));
    }

    public static String getProcessName(Context context) {
        // API 28 added Application.getProcessName. Older levels use reflection, and any failure
        // returns "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return Application.getProcessName();
            } catch (Throwable e) {
            }
        } else {
            try {
                Method method = Class.forName(StringCodec.decode("16181207191C1358160706583415011E001E030F221D04101612",
                        "wvvuvuwvw"))
                        .getDeclaredMethod(StringCodec.decode("150204041218032604191413050438161B13", "vwvvwvwvv"));
                method.setAccessible(true);
                return (String) method.invoke(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String formatFloat(float value) {
        // Locale.ENGLISH keeps the decimal separator the same on every device locale.
        return String.format(Locale.ENGLISH, StringCodec.decode("505B4610", "uuwvvwuuw"), value);
    }

    public static <T> List<T> toList(T[] items) {
        List<T> list = new ArrayList<>();
        // Null or empty input gives a new empty list.
        if (items != null && items.length > 0) {
            try {
                for (T item : items) {
                    list.add(item);
                }
            } catch (Throwable e) {
            }
        }
        return list;
    }

    public static Pair<String[], Long> getInputMethodPackages(Context context, boolean withMask) {
        long mask = 0L;
        try {
            List<InputMethodInfo> inputMethodList = ((InputMethodManager) context.getSystemService(StringCodec.decode("1E18050203281812021F1911",
                    "wvuwwwuwv"))).getInputMethodList();
            // The list order defines which bit each known package gets. The static defaults come
            // first, then any entries from the native page.
            List<String> knownList = withMask ? fetchPackageList(4114, inputMethodPackages) : null;
            if (inputMethodList != null && !inputMethodList.isEmpty()) {
                List<String> packages = new ArrayList<>();
                for (InputMethodInfo info : inputMethodList) {
                    String packageName = info.getPackageName();
                    if (TextUtils.isEmpty(packageName) || packages.contains(packageName)) {
                        continue;
                    }
                    if (withMask) {
                        int index = knownList.indexOf(packageName);
                        if (index >= 0) {
                            // The bit index is the package's position in knownList.
                            // fetchPackageList stops adding at 64 entries, so the index fits in a
                            // long. Java masks shift distances to six bits, so an index of 64 or
                            // more would wrap.
                            mask |= 1L << index;
                        }
                    }
                    packages.add(packageName);
                    if (packages.size() == 10) {
                        break;
                    }
                }
                return new Pair<>(packages.toArray(new String[packages.size()]), mask);
            }
        } catch (Throwable e) {
        }
        return new Pair<>(new String[0], mask);
    }

    public static String[] getPermissionAppSummaries(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            if (installedApplications != null && !installedApplications.isEmpty()) {
                List<String> summaries = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < installedApplications.size(); i++) {
                    ApplicationInfo info = installedApplications.get(i);
                    // skips system apps (ApplicationInfo.FLAG_SYSTEM)
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        try {
                            // An app whose lookup fails is skipped, but it still reaches the size check below.
                            PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
                            String[] requestedPermissions = packageInfo.requestedPermissions;
                            if (requestedPermissions != null && requestedPermissions.length > 0) {
                                for (String permission : requestedPermissions) {
                                    if (TextUtils.equals(permission,
                                            StringCodec.decode("141913071A1E12590510051A1C06041F181B5B36343630242528383A343C2A39383536213C3839",
                                            "uwwuuwvwu"))) {
                                        // appendPackageInfo clears the shared builder first, so
                                        // each summary holds only its own app.
                                        appendPackageInfo(builder, packageManager, packageInfo);
                                        summaries.add(builder.toString());
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                        if (summaries.size() == 10) {
                            break;
                        }
                    }
                }
                if (!summaries.isEmpty()) {
                    return summaries.toArray(new String[summaries.size()]);
                }
                // null, not an empty array, means no app matched.
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            // If several interfaces match the name, the last one wins. A match without a hardware
            // address returns at once.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase(StringCodec.decode("011B171846", "vwvvvuvvu"))) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return macAddress;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte part : hardwareAddress) {
                        builder.append(String.format(StringCodec.decode("5046472D4F", "uvuuuvuuv"), part));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    String formatted = builder.toString().trim();
                    if (TextUtils.isEmpty(formatted)) {
                        return macAddress;
                    }
                    macAddress = formatted;
                }
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return macAddress;
    }

    public static String[] getSensorVendors(Context context) {
        try {
            List<Sensor> sensorList = ((SensorManager) context.getSystemService(StringCodec.decode("051218041A05",
                    "vwvwuwvuv"))).getSensorList(Sensor.TYPE_ALL);
            if (sensorList.size() > 0) {
                // Vendors are grouped case-insensitively by lowercasing. The order of the output
                // follows HashMap iteration, not the sensor order.
                HashMap<String, String> typesByVendor = new HashMap<>();
                for (Sensor sensor : sensorList) {
                    String vendor = sensor.getVendor();
                    if (TextUtils.isEmpty(vendor)) {
                        continue;
                    }
                    String key = vendor.toLowerCase();
                    String types = typesByVendor.get(key);
                    typesByVendor.put(key,
                            TextUtils.isEmpty(types) ? String.valueOf(sensor.getType())
                            : types + StringCodec.decode("5B", "wwvvuvvvw") + sensor.getType());
                }
                String[] result = new String[typesByVendor.size()];
                int index = 0;
                for (Map.Entry<String, String> entry : typesByVendor.entrySet()) {
                    result[index] = entry.getKey() + StringCodec.decode("5A", "vvuvwvuuu") + entry.getValue();
                    index++;
                }
                return result;
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return new String[0];
    }

    private static void appendPackageInfo(StringBuilder builder, PackageManager packageManager, PackageInfo packageInfo) {
        if (packageInfo != null && packageManager != null) {
            // A builder created here is local and is discarded. Callers only get output through a
            // builder they pass in.
            if (builder == null) {
                builder = new StringBuilder();
            }
            builder.setLength(0);
            // Comma-separated fields: first install time, package name, label, version code,
            // version name, install time if never updated or else 0, and APK inode.
            builder.append(packageInfo.firstInstallTime);
            builder.append(',');
            String packageName = packageInfo.applicationInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                builder.append(packageName.startsWith(StringCodec.decode("151A1B5B", "vuvuuuuvu"))
                        ? packageName.replace(StringCodec.decode("15191B5B", "vvvuvvvuw"),
                        StringCodec.decode("5B", "vwvvwvwuw")) : packageName);
            }
            builder.append(',');
            builder.append(reencodeIfNeeded(packageInfo.applicationInfo.loadLabel(packageManager).toString()));
            builder.append(',');
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.append(packageInfo.getLongVersionCode());
            } else {
                builder.append(packageInfo.versionCode);
            }
            builder.append(',');
            builder.append(packageInfo.versionName);
            builder.append(',');
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            // The install time is repeated only when the app was never updated. An updated app
            // writes 0.
            if (firstInstallTime == lastUpdateTime) {
                builder.append(lastUpdateTime);
            } else {
                builder.append(0);
            }
            builder.append(',');
            builder.append(getFileInode(packageInfo.applicationInfo.sourceDir));
        }
    }

    public static String getSimStates(Context context) {
        String states;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(StringCodec.decode("051E1A1913",
                    "uvuwvvwwu"));
            // getSimState(slot) needs API 26. Two slots are reported only when the phone count is
            // exactly 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telephony.getPhoneCount() == 2) {
                int firstState = telephony.getSimState(0);
                int secondState = telephony.getSimState(1);
                states = getSimStateName(firstState) + StringCodec.decode("59", "uwuvuwuuu") + getSimStateName(secondState);
            } else {
                states = getSimStateName(telephony.getSimState());
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            states = "";
        }
        return states;
    }

    public static Boolean lacksLightSensor(Context context) {
        try {
            // A failure to query reports FALSE.
            if (((SensorManager) context.getSystemService(StringCodec.decode("051218061807", "vwvuwuuvw")))
                    .getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                return Boolean.TRUE;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public static String getSignatureHash(Context context) {
        try {
            String packageName = context.getPackageName();
            // 64 is PackageManager.GET_SIGNATURES. Only the first signature is hashed. Any failure
            // gives "".
            return CryptoUtils.digestBytes(context.getPackageManager().getPackageInfo(packageName, 64).signatures[0]
                    .toByteArray());
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return "";
        }
    }

    public static String getWifiSsid(Context context) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // Only API 27 reads the SSID from the active network's extra info. Every other level
            // uses the Wi-Fi connection info.
            if (sdkInt > Build.VERSION_CODES.O && sdkInt < Build.VERSION_CODES.P) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringCodec.decode("1519181B1016031C031F020F",
                        "vvvuuuwuu"));
                // assertionsOff is always true, so a null service is not asserted. The call on it
                // throws, which is caught, and "" is returned.
                if (!assertionsOff && connectivityManager == null) {
                    throw new AssertionError();
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getExtraInfo() != null) {
                    return activeNetworkInfo.getExtraInfo().replace(StringCodec.decode("55", "wvvvuwvwu"), "");
                }
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringCodec.decode("001E101E",
                        "wwvwvvwuu"));
                if (!assertionsOff && wifiManager == null) {
                    throw new AssertionError();
                }
                return wifiManager.getConnectionInfo().getSSID().replace(StringCodec.decode("54", "vuuwvuuvv"), "");
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        }
        return "";
    }

    public static String[] getSupportedAbis() {
        try {
            return Build.SUPPORTED_ABIS;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return new String[0];
        }
    }

    public static File getAppExternalDir() {
        // The cached field is not synchronized. Two first calls may both compute the directory,
        // and the last write is kept.
        File cached = cachedExternalDir;
        if (cached != null) {
            return cached;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                Context context = AppContextHolder.getInstance().getContext();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + StringCodec.decode("5837181207181E1359131702175A", "wvvvuwwwv") + context.getPackageName()
                        + StringCodec.decode("59101C1A1305583319011819191712", "vvuvvvwwv");
                File file = new File(path);
                // If the directory neither exists nor can be created, the app-specific downloads
                // directory is used instead. That call may itself return null, and null is then
                // cached as "not computed".
                cachedExternalDir = !file.exists() && !file.mkdirs()
                        ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : file;
            } else {
                cachedExternalDir = Environment.getExternalStorageDirectory();
            }
            return cachedExternalDir;
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure caches nothing, so the next call tries again.
            return null;
        }
    }

    public static String getSystemPropertyReflect() {
        String value;
        try {
            Class<?> clazz = Class.forName(StringCodec.decode("161B1104181C135918045B260F0401121A27051A051305011E1204",
                    "wuuvwuwww"));
            value = (String) clazz.getMethod(StringCodec.decode("111001", "vuuvvuvuu"), String.class)
                    .invoke(clazz, StringCodec.decode("05185913101702111016151B12", "wwwwuuwvw"));
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
            value = "";
        }
        Debug.isDebuggerConnected();
        return value;
    }

    public static boolean isBluetoothNameBlank() {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                return true;
            }
            return TextUtils.isEmpty(defaultAdapter.getName());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getDeviceIdentifier(Context context) {
        String interfaceName = getNetworkInterfaceName(context);
        String properties = getSystemPropertiesInfo();
        // The interface name only decides which form is returned. The name itself is never
        // included in the result.
        if (!TextUtils.isEmpty(interfaceName)) {
            return StringCodec.decode("000618", "vvvuuvuvw")
                    + (!TextUtils.isEmpty(properties) ? StringCodec.decode("5B", "wuwuvuwvw") + properties : "");
        }
        return TextUtils.isEmpty(properties) ? "" : properties;
    }

    @RequiresApi(api = 17)
    public static boolean isGlobalSettingEnabled(Context context) {
        // A missing setting reads as 0, which means disabled.
        return Settings.Global.getInt(context.getContentResolver(),
                StringCodec.decode("161E05061B161912291A181313281819", "wwwvwwwwv"), 0) != 0;
    }

    public static String getStorageInfo(Context context) {
        if (context != null) {
            StringBuilder builder = new StringBuilder();
            try {
                String[] stats = getStorageStats(context, Environment.getExternalStorageDirectory());
                builder.append(stats[4]);
                builder.append(StringCodec.decode("59", "uvvwwuwuw"));
                String value = readProp(StringCodec.decode("13170317", "wvwvuuvwv"));
                builder.append(TextUtils.isEmpty(value) ? StringCodec.decode("00191E1B1A021B", "uwuuuuuwv") : value);
                builder.append(StringCodec.decode("5B", "wwwuwuwww"));
                builder.append(stats[0]);
                builder.append(StringCodec.decode("5A", "vuwvuvuwu"));
                builder.append(stats[1]);
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
            return builder.toString();
        }
        return "";
    }

    public static String getSerialNumber(Context context) {
        String serial;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPermission(context,
                StringCodec.decode("161B13041A1F135B0712071A1F06051E1A19592732373129273D383930282521372330",
                "wuwvuvwuw"))) {
            try {
                serial = Build.getSerial();
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
                serial = "";
            }
        } else {
            serial = "";
        }
        // Each fallback runs when the previous serial is empty or starts with the decoded
        // placeholder prefix. The order is Build.getSerial, then the reflected property, then
        // Build.SERIAL.
        if (TextUtils.isEmpty(serial) || serial.startsWith(StringCodec.decode("03191E191A0118", "vwuwuvvuv"))) {
            try {
                Class<?> clazz = Class.forName(StringCodec.decode("17191105181F12581A0559260E0402131B250418051205021F1306",
                        "vwuwwvvvu"));
                serial = (String) clazz.getMethod(StringCodec.decode("101303", "wvwwvvwwu"), String.class)
                        .invoke(clazz, StringCodec.decode("0419590613051E171B1819", "vvwuvwwvw"));
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(serial) || serial.startsWith(StringCodec.decode("02181C19180218", "wvwwwuvuv"))) {
            try {
                serial = Build.SERIAL;
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
        }
        return serial;
    }

    public static boolean checkCachePathReadable(ResultCollector collector) {
        boolean readable = false;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                String cachePath = context.getCacheDir().getAbsolutePath();
                String separator = File.separator;
                readable = new File(cachePath + separator + StringCodec.decode("5B58", "uvwvvvuww")
                        + separator + StringCodec.decode("5959", "wwvuuvwuw") + separator).canRead();
                // The marker is recorded only when the directory can be read.
                if (readable && collector != null) {
                    collector.record(StringCodec.decode("394440", "vvwwuvvuv"),
                            StringCodec.decode("46", "wvwwvvvvu"));
                }
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        }
        return readable;
    }

    public static String getLocalSocketState() {
        boolean firstReachable = canConnectLocalSocket(StringCodec.decode("0402131612121B03", "wvuwuwuwu"));
        boolean secondReachable = canConnectLocalSocket(StringCodec.decode("060113041204031F1410", "uuuwwvuvw"));
        String hex;
        String key;
        // Both sockets reachable, only the second, or anything else give three distinct codes. The
        // first socket reachable on its own yields the same code as neither.
        if (firstReachable && secondReachable) {
            hex = "45";
            key = "vuuuwvvvu";
        } else if (secondReachable) {
            hex = "47";
            key = "uvuuuuvvu";
        } else {
            hex = "46";
            key = "wuvwuwvwu";
        }
        return StringCodec.decode(hex, key);
    }

    private static String formatRamSize(ActivityManager.MemoryInfo memoryInfo) {
        // total memory in MB, rounded up to a multiple of 250
        float totalMb = (memoryInfo.totalMem / 1048576L + 249L) / 250L * 250L;
        String exact;
        if (!(totalMb > 750.0F)) {
            exact = totalMb + StringCodec.decode("3834", "uvvwvwwwu");
            String hex;
            String key;
            if (totalMb > 768.0F) {
                hex = "463037";
                key = "wwuuwuuuv";
            } else if (totalMb > 512.0F) {
                hex = "40404E3B34";
                key = "wvvvvwwvu";
            } else if (totalMb > 256.0F) {
                hex = "4244443837";
                key = "wuvuuwvuv";
            } else if (totalMb > 128.0F) {
                hex = "4443413A34";
                key = "vvwwvvwuv";
            } else {
                if (!(totalMb > 100.0F)) {
                    return exact;
                }
                hex = "46454E3A37";
                key = "wwvwuvuuu";
            }
            return StringCodec.decode(hex, key);
        }
        // Past 750 MB the value is handled in GB, with 1000 MB to the GB. The exact label rounds
        // up to half a gigabyte: 3750 MB gives 3.75, ceil(7.5) / 2 = 4.0.
        float totalGb = totalMb / 1000.0F;
        exact = Math.ceil(totalGb * 2.0F) / 2.0 + StringCodec.decode("3237", "uuuvvuwvw");
        // Sizes up to 16 GB return a bucket label instead of the exact value. Above 16 GB the
        // rounded exact value is returned.
        if (totalGb <= 16.0F) {
            String hex;
            String key;
            if (totalGb > 12.0F) {
                hex = "44403035";
                key = "uvwwwvuuw";
            } else if (totalGb > 10.0F) {
                hex = "44453037";
                key = "uwwuuwvwv";
            } else if (totalGb > 8.0F) {
                hex = "44453137";
                key = "uuvuvuuvu";
            } else if (totalGb > 6.0F) {
                hex = "4E3034";
                key = "vwvuuuwuv";
            } else if (totalGb > 4.0F) {
                hex = "433135";
                key = "uvwvvvvuv";
            } else if (totalGb > 3.0F) {
                hex = "433135";
                key = "wvwuuuuuw";
            } else if (totalGb > 2.0F) {
                hex = "443134";
                key = "wvvvwvuuv";
            } else if (totalGb > 1.0F) {
                hex = "473134";
                key = "uvvwvvwvv";
            } else {
                hex = "443237";
                key = "uuuwwvuvw";
            }
            return StringCodec.decode(hex, key);
        }
        return exact;
    }

    public static String getDeviceProperty() {
        String value;
        try {
            Class<?> clazz = Class.forName(StringCodec.decode("141B1204181C135B1A065B250F0401121825071A061305011E1006",
                    "uuvvwuwuu"));
            value = (String) clazz.getDeclaredMethod(StringCodec.decode("111301", "vvuwwwwuu"), String.class)
                    .invoke(clazz, StringCodec.decode("04185915031E191258101E1910130505041F1803", "vwwwvwuvv"));
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            value = "";
        }
        return value;
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        return brand == null ? "" : brand;
    }

    private static String getSimStateName(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return StringCodec.decode("263E3A2824213622302A22393C393A2038", "uwwwwuwvu");
            case TelephonyManager.SIM_STATE_ABSENT:
                return StringCodec.decode("253C3829252236213329343725333823", "vuuvvvwuv");
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return StringCodec.decode("253C3A2A252237223229253E3B29243327223F273231", "vuwuvvvvw");
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return StringCodec.decode("253C3A2925233422302925223D29253027203F273232", "vuwvvwuvu");
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return StringCodec.decode("243F3A292422372333283832222039243C293B39343D3232", "wvwvwvvwv");
            case TelephonyManager.SIM_STATE_READY:
                return StringCodec.decode("243F3B28242134213228243336332C", "wvvwwuuuw");
            case TelephonyManager.SIM_STATE_NOT_READY:
                return StringCodec.decode("263E3B2825233421322A39392329253034332C", "uwvwvwuuw");
            case TelephonyManager.SIM_STATE_PERM_DISABLED:
                return StringCodec.decode("243C3A292522342233282532243B29313F2536373B3332", "wuwvvvuvv");
            case TelephonyManager.SIM_STATE_CARD_IO_ERROR:
                return StringCodec.decode("263E3A2926213623332A343624312A3E38293025253927", "uwwvuuwwv");
            case TelephonyManager.SIM_STATE_CARD_RESTRICTED:
                return StringCodec.decode("253E3828252236213329343425322925302522253C34223333", "vwuwvvwuv");
            default:
                return "";
        }
    }

    public static String getMemoryInfo(Context context) {
        String info;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringCodec.decode("1415031F031C030F",
                    "uvwvuuwvv"));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Layout is the rounded size label, the total bytes, then the used bytes, where used
            // is total minus available.
            info = formatRamSize(memoryInfo) + StringCodec.decode("59", "uvwvuuvuu") + memoryInfo.totalMem
                    + StringCodec.decode("375A", "uvvwvvvuu") + (memoryInfo.totalMem - memoryInfo.availMem)
                    + StringCodec.decode("34", "vvuuuwuuu");
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            info = "";
        }
        return info;
    }

    // True when the component is in one of the disabled states (2, 3 or 4).
    public static boolean isComponentEnabled(Context context, PackageManager packageManager, Class componentClass) {
        if (context != null && packageManager != null && componentClass != null) {
            try {
                int state = packageManager.getComponentEnabledSetting(new ComponentName(context, componentClass));
                // The state values 2, 3 and 4 are the disabled-state constants of PackageManager.
                return state == 2 || state == 3 || state == 4;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static String sanitizeSsid(String ssid) {
        return !TextUtils.isEmpty(ssid) ? ssid.replaceAll(StringCodec.decode("55", "wuwvuwwwv"), "") : "";
    }

    /**
     * Whether the detection service that RiskDetector binds is declared for this app.
     */
    public static boolean isSupported() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            return context != null && context.getPackageManager().resolveService(
                    new android.content.Intent(context, com.dalveren.shpssdk.CacheService.class), 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getMetaDataValue() {
        // -1 means the value has not been read yet. With no context the call returns 0 without
        // caching, so a later call tries again. A failure, including missing metadata, caches 0
        // for good.
        if (cachedMetaValue < 0) {
            try {
                Context context = AppContextHolder.getInstance().getContext();
                if (context == null) {
                    return 0;
                }
                cachedMetaValue = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData
                        .getInt(StringCodec.decode("2427242733222A3726273E33", "wwwwwvuvv"), 0);
            } catch (Throwable e) {
                cachedMetaValue = 0;
            }
        }
        return cachedMetaValue;
    }

    public static String findKnownPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The first pass looks up each package directly, in list order. The second pass walks the
        // installed-app list and returns the first known package in that list's order.
        for (String packageName : knownPackages) {
            try {
                if (packageManager.getPackageInfo(packageName, 0) != null) {
                    return packageName;
                }
            } catch (Exception e) {
            }
        }
        try {
            List<String> known = Arrays.asList(knownPackages);
            for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                if (known.contains(info.packageName)) {
                    return info.packageName;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static List<String> fetchPackageList(int id, List<String> defaults) {
        List<String> packages = new ArrayList<>();
        if (defaults != null && !defaults.isEmpty()) {
            packages.addAll(defaults);
        }
        PageData pageData = NativeBridge.fetchPage(63, "" + id);
        // Page entries are used only when the native call reports exactly one page with a
        // non-empty body. Otherwise the defaults alone are returned.
        if (pageData.pageCount == 1 && !TextUtils.isEmpty(pageData.url)) {
            try {
                for (String entry : pageData.url.split(StringCodec.decode("5A", "vuwwvvuuv"))) {
                    // The cap of 64 only applies while page entries are added. The defaults are
                    // always copied in full.
                    if (packages.size() == 64) {
                        return packages;
                    }
                    if (!TextUtils.isEmpty(entry) && !packages.contains(entry)) {
                        packages.add(entry);
                    }
                }
                return packages;
            } catch (Throwable e) {
            }
        }
        return packages;
    }

    @SuppressLint("HardwareIds")
    public static String getSecureHardwareId(Context context) {
        String value = "";
        try {
            value = Settings.Secure.getString(context.getContentResolver(),
                    StringCodec.decode("16181105181F11281E13", "wvuwwvuww"));
        } catch (Throwable e) {
        }
        return value;
    }

    public static String queryContentProviderValue(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(StringCodec.decode("15191802131B014D595915191B58121A18111A135817181107181F12581105105B12041304001F151306",
                    "vvvvvuuwv")), null, null,
                    new String[]{StringCodec.decode("141B1105191C12281F11", "uuuwvuvwv")}, null);
            LogUtil.logVerbose(StringCodec.decode("2541435B", "vuwwvwuuv") + (cursor == null));
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                // Column 1 is parsed as a decimal long and returned as uppercase hex. For example,
                // "255" becomes "FF". A cursor with fewer than two columns or no rows gives "".
                String hex = Long.toHexString(Long.parseLong(cursor.getString(1)));
                cursor.close();
                return hex.toUpperCase().trim();
            }
            cursor.close();
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(cursor);
        }
        return "";
    }

    public static boolean isNonPrimaryUser(ResultCollector collector) {
        // Android assigns 100000 uids per user. For example, uid 1010123 belongs to user 10 and
        // the method returns true. The primary user is 0.
        int userId = android.os.Process.myUid() / 100000;
        if (userId != 0) {
            if (collector != null) {
                collector.record(StringCodec.decode("3A4440", "uvvvvvwuu"), "" + userId);
            }
            return true;
        }
        return false;
    }

    public static String getNetworkInterfaceName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (!interfaces.isEmpty()) {
                String namePattern = StringCodec.decode("5F01001B0906050509070501055C2D45584C2A5F51", "wuuuuvuuu");
                for (NetworkInterface networkInterface : interfaces) {
                    // The first interface that is up and whose name matches wins. The display name
                    // is used only when the plain name is empty.
                    if (networkInterface.isUp()) {
                        String name = networkInterface.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = networkInterface.getDisplayName();
                        }
                        if (!TextUtils.isEmpty(name) && name.matches(namePattern)) {
                            return name;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        }
        if (hasPermission(context,
                StringCodec.decode("161B1104191F135B071207181F05051E1A19593436353325242A3932212239243D282623362130",
                "wuuvvvwuw"))) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringCodec.decode("15191B181016031C001F020C",
                        "vvuvuuwuv"));
                Network[] allNetworks = connectivityManager.getAllNetworks();
                // The first connected network with the VPN transport returns the decoded constant.
                // A network whose info is null throws, which ends this scan.
                if (allNetworks != null && allNetworks.length > 0) {
                    for (Network network : allNetworks) {
                        if (connectivityManager.getNetworkInfo(network).isConnected()
                                && connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            return StringCodec.decode("000519", "vuwwvuvww");
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int countMatchingFiles() {
        try {
            File[] files = new File(StringCodec.decode("58040F06591213011E1412055A050F0503121A5815050359", "wwvuvvvww"))
                    .listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return Pattern.matches(StringCodec.decode("1605032D465A4E2A5C", "uuvvvwwww"), file.getName());
                }
            });
            return files != null ? files.length : 0;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            // A listing failure is reported as one match, not zero.
            return 1;
        }
    }

    public static String[] getCameraInfos(Context context) {
        if (context != null) {
            CameraManager cameraManager = (CameraManager) context.getSystemService(StringCodec.decode("161718100714",
                    "uvuuuuvuu"));
            if (cameraManager != null) {
                List<String> infos = new ArrayList<>();
                try {
                    String[] cameraIdList = cameraManager.getCameraIdList();
                    if (cameraIdList == null) {
                        return null;
                    }
                    StringBuilder builder = new StringBuilder();
                    String apertures = "";
                    int lensFacing = -1;
                    float focalLength = -1.0F;
                    int width = -1;
                    int height = -1;
                    // values that are not read for a camera keep those of the previous camera
                    for (String cameraId : cameraIdList) {
                        builder.setLength(0);
                        try {
                            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                            if (characteristics == null) {
                                continue;
                            }
                            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                            lensFacing = facing == null ? -1 : facing;
                            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                            focalLength = focalLengths != null && focalLengths.length > 0 ? focalLengths[0] : -1.0F;
                            float[] apertureValues = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
                            apertures = "";
                            if (apertureValues != null) {
                                for (int i = 0; i < apertureValues.length; i++) {
                                    if (i != 0) {
                                        apertures = apertures + StringCodec.decode("50", "vwwwvwwww");
                                    }
                                    apertures = apertures + formatFloat(apertureValues[i]);
                                }
                            }
                            StreamConfigurationMap configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                            if (configurationMap != null) {
                                // When no JPEG sizes exist, DEPTH16 is tried.
                                Size[] outputSizes = configurationMap.getOutputSizes(ImageFormat.JPEG);
                                if (outputSizes == null) {
                                    outputSizes = configurationMap.getOutputSizes(ImageFormat.DEPTH16);
                                }
                                if (outputSizes == null) {
                                    width = -1;
                                    height = -1;
                                } else {
                                    // The size list is assumed to be sorted. Whichever end has the
                                    // larger width is taken. An empty array throws here, and the
                                    // catch below keeps the earlier values.
                                    Size first = outputSizes[0];
                                    if (outputSizes.length > 1) {
                                        Size last = outputSizes[outputSizes.length - 1];
                                        if (first.getWidth() > last.getWidth()) {
                                            width = first.getWidth();
                                            height = first.getHeight();
                                        } else {
                                            width = last.getWidth();
                                            height = last.getHeight();
                                        }
                                    } else {
                                        width = first.getWidth();
                                        height = first.getHeight();
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            LogUtil.logWarningException(e);
                            e.printStackTrace();
                        }
                        // A line is written for every camera, even when reading its
                        // characteristics failed.
                        builder.append(lensFacing);
                        builder.append(StringCodec.decode("59", "uwvvuvuww"));
                        // With no apertures the decoded placeholder is written, so the field is
                        // never empty.
                        builder.append(TextUtils.isEmpty(apertures) ? StringCodec.decode("5844", "uuwwwuuvw") : apertures);
                        builder.append(StringCodec.decode("5A", "vvuvvvwuv"));
                        builder.append(formatFloat(focalLength));
                        builder.append(StringCodec.decode("5A", "vvvuwuvvv"));
                        builder.append(width);
                        builder.append(StringCodec.decode("5A", "vvwvuvvvv"));
                        builder.append(height);
                        infos.add(builder.toString());
                    }
                } catch (Throwable e) {
                    LogUtil.logWarningException(e);
                    e.printStackTrace();
                }
                if (infos.isEmpty()) {
                    return null;
                }
                return infos.toArray(new String[infos.size()]);
            }
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Object result = Class.forName(StringCodec.decode("141B1304181E1359161A1B0313190359341A1B01120E03",
                        "uuwvwwwwu"))
                        .getMethod(StringCodec.decode("141F13161C25101B13271204181E05061E1A19", "wwvuwvuwu"),
                        String.class).invoke(context, permission);
                // A result that is not an Integer counts as denied, and so does any exception.
                if (!(result instanceof Integer) || ((Integer) result).intValue() != PackageManager.PERMISSION_GRANTED) {
                    return granted;
                }
            } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return granted;
            }
            granted = true;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return granted;
    }

    public static String[] getNearbyWifiSsids(Context context, int limit) {
        try {
            if (hasPermission(context,
                    StringCodec.decode("14181307191C125B0510041A1C05061F1A1B5B3734363326252A363A372526332A3A3A3634223E3A38",
                    "uvwuvuvuu")) || hasPermission(context,
                    StringCodec.decode("171811041A1C1258051304181F06061F191B5837363530262529333F383029393A3537213F393B",
                    "vvuvuuvvu")) || hasPermission(context,
                    StringCodec.decode("16181104191F1259071204181F05051F18195937363533252528203E303C292522372332",
                    "wvuvvvvww"))) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringCodec.decode("021F101C",
                        "uvvuvvuvv"));
                HashMap<String, String> bssidBySsid = new HashMap<>();
                try {
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (scanResults != null && !scanResults.isEmpty()) {
                        for (ScanResult result : scanResults) {
                            // containsKey checks the raw SSID, but the stored key is the sanitized
                            // one. Two raw SSIDs that sanitize to the same text therefore
                            // overwrite each other instead of being skipped.
                            if (!TextUtils.isEmpty(result.SSID) && !bssidBySsid.containsKey(result.SSID)) {
                                bssidBySsid.put(sanitizeSsid(result.SSID), result.BSSID);
                                // A limit of zero or less is never equal to the size, so the loop
                                // then collects every distinct SSID.
                                if (bssidBySsid.size() == limit) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.logWarningException(e);
                    e.printStackTrace();
                }
                // Saved networks are consulted only when the scan produced nothing.
                if (bssidBySsid.isEmpty()) {
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                    if (configuredNetworks != null && !configuredNetworks.isEmpty()) {
                        for (WifiConfiguration configuration : configuredNetworks) {
                            if (!TextUtils.isEmpty(configuration.SSID) && !bssidBySsid.containsKey(configuration.SSID)) {
                                bssidBySsid.put(sanitizeSsid(configuration.SSID), configuration.BSSID);
                                if (bssidBySsid.size() == limit) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!bssidBySsid.isEmpty()) {
                    String[] entries = new String[bssidBySsid.size()];
                    int index = 0;
                    for (String ssid : bssidBySsid.keySet()) {
                        StringBuilder builder = new StringBuilder().append(ssid)
                                .append(StringCodec.decode("59", "uuuuvvuww"));
                        String bssid = bssidBySsid.get(ssid);
                        // A missing BSSID becomes an empty field, so each entry always has the
                        // SSID, the separator and then the BSSID.
                        if (TextUtils.isEmpty(bssid)) {
                            bssid = "";
                        }
                        entries[index] = builder.append(bssid).toString();
                        index++;
                    }
                    return entries;
                }
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        }
        return new String[0];
    }

    public static void detectMockLocation(Context context, final MockLocationListener listener) {
        try {
            if (!hasPermission(context,
                    StringCodec.decode("161812041A1E115B0712041B1F06041C1A19593735353024262A313E38332939383634233E3938",
                    "wvvvuwuuw")) && !hasPermission(context,
                    StringCodec.decode("17181307181C115B0613041A1C04061C1A18583734363226262A3539372526322A393A3537223E3A39",
                    "vvwuwuuuv"))) {
                // Without either permission the listener gets false at once, and no location
                // request is made.
                if (listener != null) {
                    listener.onDetect(false);
                }
                return;
            }
            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    checkLocation((Location) result);
                }

                public void checkLocation(Location location) {
                    if (location != null) {
                        // The listener is called only when a location arrives. A null location
                        // produces no callback, and a null listener throws here, which is caught.
                        try {
                            listener.onDetect(location.isFromMockProvider());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while starting the request also reports false.
            if (listener != null) {
                listener.onDetect(false);
            }
        }
    }

    private static String getFileInode(String path) {
        String inode = "";
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                // Os.stat is tried first. The command output is parsed only when it yields
                // nothing.
                inode = Long.toString(Os.stat(path).st_ino);
            } catch (Throwable e) {
                // falls back to parsing the command output below
            }
            if (TextUtils.isEmpty(inode)) {
                try {
                    String output = PackageUtils.runCommandOutput(StringCodec.decode("0601170256", "uuvvvwwuu") + path);
                    // The inode is the text between the two decoded markers in the command output.
                    // The first marker is skipped by the six characters added below. If either
                    // marker is missing the inode stays empty.
                    int start = output.indexOf(StringCodec.decode("3C181A12134D", "uvuvvwuuv"));
                    int end = output.indexOf(StringCodec.decode("3B1F1B1E064F", "wvuuuuwwu"));
                    if (start >= 0 && start < end) {
                        start += 6;
                        inode = output.substring(start, end).trim();
                    }
                } catch (Throwable e) {
                }
            }
        }
        return inode;
    }

    public static String getWifiBssid(Context context) {
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringCodec.decode("021E111F", "uwwvvuuww"));
            // The BSSID is read only while Wi-Fi is enabled. getBSSID itself may return null.
            if (wifiManager.isWifiEnabled()) {
                bssid = wifiManager.getConnectionInfo().getBSSID();
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return bssid;
    }

    public static boolean isIsolatedUid() {
        // Only the app-id part of the uid is checked. For example, uid 1099123 has app id 99123,
        // which is at least 90000, so the method returns true.
        return Os.getuid() % 100000 >= 90000;
    }

    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + StringCodec.decode("37", "uwvvwwuvw");
        }
        double value = bytes;
        double base = unit;
        // The exponent is floor(log_unit(bytes)). For example, 64,000,000,000 bytes in binary
        // units gives log1024 ≈ 3.59, so exponent 3 and value / 1024^3 ≈ 59.6. For any positive
        // long the exponent stays between 1 and 6.
        int exponent = (int) (Math.log(value) / Math.log(base));
        String hex;
        String key;
        if (si) {
            hex = "1C3B30222532";
            key = "wvwvuwuwu";
        } else {
            hex = "3C3832222733";
            key = "wuuvwvuuv";
        }
        // The prefix is the character at position exponent - 1 of the decoded prefix string. An
        // exponent of 1 picks the first character.
        String prefix = new StringBuilder().append(StringCodec.decode(hex, key).charAt(exponent - 1)).append("").toString();
        return String.format(Locale.US, StringCodec.decode("50594411500434", "uwuwuwvvv"), value / Math.pow(base, exponent), prefix);
    }

    public static String getFirstImei(Context context) {
        String imei = "";
        // From API 23 on, lacking the first permission returns "" before the IMEI list is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(context,
                StringCodec.decode("161813041A1E12590712041A1F06041F1819592432373128263F383933282521362232",
                "wvwvuwvww"))) {
            return "";
        }
        if (hasPermission(context,
                StringCodec.decode("14181107191F135B051004181C05051E1A1B5B2430343229273D3A3B332A2622372330",
                "uvuuvvwuu"))) {
            try {
                ArrayList<String> imeis = DeviceIds.getImeiList(context);
                // An empty list leaves the result as "".
                if (imeis.size() > 0) {
                    // When there are exactly two IMEIs the second one is preferred. The first is
                    // used when there is only one or the second is empty.
                    if (imeis.size() == 2) {
                        imei = imeis.get(1);
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = imeis.get(0);
                    }
                }
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String withRandomSuffix(long value) {
        // The generator is seeded from 20 fresh seed bytes on every call.
        long suffix = new SecureRandom(SecureRandom.getSeed(20)).nextLong();
        return value + StringCodec.decode("29", "vwvuvwwuu") + suffix;
    }

    public static String getSystemPropertiesInfo() {
        StringBuilder builder = new StringBuilder();
        String first = readSystemProperty(StringCodec.decode("1E0201055805051A0E0F3E1A0602", "vvuuvuwuv"));
        if (!TextUtils.isEmpty(first)) {
            builder.append(first);
            builder.append(StringCodec.decode("4F", "uvuvwuvww"));
        }
        if (builder.length() > 0) {
            // The second property is read only when the first one was found. If the second is
            // empty, the separator added after the first value stays at the end.
            String second = readSystemProperty(StringCodec.decode("1E0103065B0604180E0F25180401", "vuwvuvvwv"));
            if (!TextUtils.isEmpty(second)) {
                builder.append(second);
            }
        }
        return builder.toString();
    }

    public static Pair<String, Long> getRunningPackages(Context context, boolean withMask) {
        StringBuilder builder = new StringBuilder();
        long mask = 0L;
        if (context != null) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(StringCodec.decode("1714021F011E010F",
                        "vwvvwwuvu"))).getRunningTasks(50);
                List<String> knownList = withMask ? fetchPackageList(4134, PackageUtils.knownPackageNames) : null;
                if (runningTasks != null && !runningTasks.isEmpty()) {
                    int count = 0;
                    for (ActivityManager.RunningTaskInfo info : runningTasks) {
                        String packageName = info.topActivity.getPackageName();
                        // Duplicates are detected by substring search in the joined text. A name
                        // contained in an earlier one is therefore treated as already present.
                        if (!TextUtils.isEmpty(packageName) && builder.indexOf(packageName) < 0) {
                            if (withMask) {
                                // The bit is set from the package's position in knownList, the
                                // same way as for input methods. A package that is not in the list
                                // adds no bit.
                                int index = knownList.indexOf(packageName);
                                if (index >= 0) {
                                    mask |= 1L << index;
                                }
                            }
                            if (builder.length() > 0) {
                                builder.append(',');
                            }
                            builder.append(packageName);
                            // At most 5 distinct packages are joined, from the first 50 tasks.
                            if (++count == 5) {
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(builder.toString(), mask);
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private static String classifyStorageSize(String size) {
        try {
            // Only the integer part of the number counts, once the decoded suffix is removed.
            // Thresholds are checked from largest to smallest, so the first one passed wins. A
            // value of 18 or less, or a parse failure, returns the input unchanged.
            int value = (int) Float.parseFloat(size.replace(StringCodec.decode("3134", "vvuvuwwvu"), ""));
            if (value > 780) {
                return StringCodec.decode("442337", "uwuvwuuwv");
            }
            if (value > 520) {
                return StringCodec.decode("42434D3234", "uuuuvwwww");
            }
            if (value > 260) {
                return StringCodec.decode("4044443134", "uuvvvwwww");
            }
            if (value > 130) {
                return StringCodec.decode("4743403235", "uvvuwwuuv");
            }
            if (value > 95) {
                return StringCodec.decode("47444E3035", "vvvwwwwuw");
            }
            if (value > 45) {
                return StringCodec.decode("40413037", "vuwuwvvvu");
            }
            if (value > 18) {
                size = StringCodec.decode("46443234", "uvuvwwvuu");
            }
        } catch (Throwable e) {
        }
        return size;
    }

    private static String readSystemProperty(String key) {
        String value = "";
        try {
            if (!TextUtils.isEmpty(key)) {
                // System.getProperty returns null for a key that is not set, so this method can
                // return null.
                value = System.getProperty(key);
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
        }
        return value;
    }

    public static String reencodeIfNeeded(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text the first decoded charset cannot encode is taken as ISO-8859-1 bytes and decoded
        // with the second charset. Any failure returns the input unchanged.
        if (!Charset.forName(StringCodec.decode("31353E", "vwuuwuvvu")).newEncoder().canEncode(text)) {
            try {
                return new String(text.getBytes(StandardCharsets.ISO_8859_1),
                        StringCodec.decode("2322335A4D", "vvuwuuwvv"));
            } catch (Throwable e) {
                return text;
            }
        }
        return text;
    }

    public static String getSignatureHashForPackage(Context context, String packageName) {
        try {
            return CryptoUtils.digestBytes(context.getPackageManager().getPackageInfo(packageName, 64).signatures[0].toByteArray());
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return "";
        }
    }

    public static List<String> readSocketNames() {
        List<String> names = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringCodec.decode("5806051A15581B12015803191C0E",
                    "wvwuvwuwu"))));
            String marker = StringCodec.decode("36", "vvvuuuwwu");
            Pattern linePattern = Pattern.compile(StringCodec.decode("365D484B595C2E36582C285E5E484B5B5D2E17580D2B5E5E4A4A5B5C2E475B4E2B5C2C345B2F165B0D46584E285D51",
                    "vuwvwvuwu"));
            while (true) {
                String line = reader.readLine();
                if (line == null || names.size() == 3) {
                    break;
                }
                if (TextUtils.isEmpty(line) || !linePattern.matcher(line).find()) {
                    continue;
                }
                int index = line.indexOf(marker);
                if (index >= 0) {
                    String name = line.substring(index + marker.length());
                    // The name is the text after the first marker occurrence. It is kept only if a
                    // local socket with that name can be reached.
                    if (!TextUtils.isEmpty(name) && !names.contains(name) && canConnectLocalSocket(name)) {
                        names.add(name);
                    }
                }
            }
        } catch (Throwable e) {
            // the names found so far are returned
        } finally {
            FileUtils2.closeQuietly(reader);
        }
        return names;
    }

    private static boolean canConnectLocalSocket(String address) {
        boolean reachable = false;
        if (!TextUtils.isEmpty(address)) {
            LocalSocket socket = null;
            try {
                // Any successful connect counts as reachable.
                socket = new LocalSocket();
                socket.connect(new LocalSocketAddress(address));
            } catch (Throwable e) {
                try {
                    // a failure whose message contains the marker still counts as reachable
                    String message = e.toString();
                    // A failed connect still counts as reachable when the exception text contains
                    // the decoded marker. Any other failure counts as unreachable.
                    reachable = !TextUtils.isEmpty(message)
                            && message.contains(StringCodec.decode("261305181F06061F1818561310181C1012", "vvwuvuuvw"));
                    e.printStackTrace();
                } finally {
                    if (socket != null && socket.isConnected()) {
                        FileUtils2.closeQuietly(socket);
                    }
                }
                return reachable;
            }
            if (socket.isConnected()) {
                FileUtils2.closeQuietly(socket);
            }
            reachable = true;
        }
        return reachable;
    }

    public static String getWifiInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            HeaderBuilder headerBuilder = new HeaderBuilder();
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringCodec.decode("021C111E",
                    "uuwwuvuuw"));
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String bssid = connectionInfo.getBSSID();
            String ssid = connectionInfo.getSSID();
            int ipAddress = connectionInfo.getIpAddress();
            // Fallback order is the current connection, then the saved network with the same
            // networkId, then scan results. The IP address always comes from the current
            // connection.
            if (isInvalidSsid(ssid)) {
                int networkId = connectionInfo.getNetworkId();
                // getConfiguredNetworks can return null. The resulting exception is caught below
                // and the whole call returns "".
                for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
                    if (configuration.networkId != networkId) {
                        continue;
                    }
                    if (!isInvalidSsid(configuration.SSID)) {
                        ssid = configuration.SSID;
                    }
                    if (!isPlaceholderBssid(configuration.BSSID)) {
                        bssid = configuration.BSSID;
                    }
                    break;
                }
                if (isInvalidSsid(ssid)) {
                    // In this last fallback the BSSID is overwritten by every result that has a
                    // usable one, until a usable SSID is seen. The SSID and BSSID can therefore
                    // come from different scan results.
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    if (scanResults != null) {
                        for (ScanResult result : scanResults) {
                            if (!isInvalidSsid(result.SSID)) {
                                ssid = result.SSID;
                            }
                            if (!isPlaceholderBssid(result.BSSID)) {
                                bssid = result.BSSID;
                            }
                            if (!isInvalidSsid(ssid)) {
                                break;
                            }
                        }
                    }
                }
            }
            headerBuilder.putString(StringCodec.decode("011F111E3406061C11", "vvwwvuuuu"), bssid);
            headerBuilder.putString(StringCodec.decode("001F111E25051F12", "wvwwvvvvu"), ssid);
            headerBuilder.putInt(StringCodec.decode("021E111C3C0534111207", "uwwuuuuuv"), ipAddress);
            return headerBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isPlaceholderBssid(String bssid) {
        return bssid == null || bssid.equals("") || bssid.equals(EMPTY_BSSID);
    }

    public static String[] getStorageStats(Context context, File file) {
        if (file == null) {
            return null;
        }
        // Slot layout: 0 is total, 1 is used, 2 is available, 3 is percent used, 4 is the size
        // class. Callers read slots 0, 1 and 4 by position. On failure every slot gets a decoded
        // fallback, so the array never holds nulls after a StatFs error.
        String[] stats = new String[5];
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            stats[0] = statFs.getTotalBytes() + StringCodec.decode("34", "vvwwwuvvu");
            stats[1] = statFs.getTotalBytes() - statFs.getAvailableBytes() + StringCodec.decode("37", "uuwwvvuww");
            stats[2] = statFs.getAvailableBytes() + StringCodec.decode("34", "vwuuwwuuv");
            double used = statFs.getTotalBytes() - statFs.getAvailableBytes();
            double total = statFs.getTotalBytes();
            // The used share is a percentage rounded half up. For example, 40 GB used of 64 GB
            // gives 62.5 + 0.5, which becomes 63. When the total is zero the result is NaN, and
            // the int cast turns it into 0.
            stats[3] = "" + (int) (used * 100.0 / total + 0.5);
            stats[4] = classifyStorageSize(formatBytes(statFs.getTotalBytes(), false));
            return stats;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            stats[0] = StringCodec.decode("3837", "vvuuvuwvv");
            stats[1] = StringCodec.decode("3B36", "uwuvuvuvw");
            stats[2] = StringCodec.decode("3936", "wwwvwuuuv");
            stats[3] = StringCodec.decode("3934", "wuuwvuuuw");
            stats[4] = StringCodec.decode("3934", "wuwuuvvwv");
            return stats;
        }
    }

    public static String readProp(String target) {
        try {
            String output = execCommand(target.equals(StringCodec.decode("11160317", "uwwvwwuvw"))
                    ? new String[]{StringCodec.decode("5A050C0402101B58151C185A041E", "uvuwvuvww"),
                    StringCodec.decode("5B16", "vuvvuwvvv"),
                    StringCodec.decode("1B1A021803550B571004100756555A1316031755030F071055", "vuwvwuwww")}
                    : new String[]{StringCodec.decode("5A040E0603101858171C1958061F", "uwwuwuuwu"),
                    StringCodec.decode("5A16", "wuvuuvuwv"),
                    StringCodec.decode("1819021903560A5512071307575559050C0601131A57030F061057", "uvwwwvvuu")});
            // Output of more than two characters counts as a usable answer from the first command.
            // Shorter output triggers the fallback command.
            if (output.length() > 2) {
                // The value is the token right after the first marker occurrence. If the marker is
                // absent, indexOf returns -1, substring throws and the method returns null.
                return output.substring(output.indexOf(StringCodec.decode("020E0713", "vwwvvwuuv"))).split(" ")[1];
            }
            String fallbackOutput;
            String markerHex;
            String markerKey;
            if (target.equals(StringCodec.decode("13160116", "wwuwwwuvv"))) {
                fallbackOutput = execCommand(new String[]{StringCodec.decode("58050E0501131B5A151E1858051D", "wvwvuvvuw"),
                        StringCodec.decode("5815", "uvvvuvwvu"),
                        StringCodec.decode("1A1A021901550A561105100757575A1217021657", "wuwwuuvvv")});
                markerHex = "565913140216";
                markerKey = "vvwuvwuvv";
            } else {
                fallbackOutput = execCommand(new String[]{StringCodec.decode("59060F0501121B59171F1B59051D", "vuvvuwvvu"),
                        StringCodec.decode("5A16", "wuvuwwvvw"),
                        StringCodec.decode("18190218015609571207130756575955030C051355", "uvwvuvuwu")});
                markerHex = "575857020E0510";
                markerKey = "wwwvwuuuu";
            }
            String section = fallbackOutput.substring(fallbackOutput.indexOf(StringCodec.decode(markerHex, markerKey)));
            // The fourth token is used, or the third when the fourth is longer than 10 characters.
            // A result outside 3 to 10 characters becomes the decoded default.
            String value = section.split(" ")[3];
            if (value.length() > 10) {
                value = section.split(" ")[2];
            }
            return value.length() < 3 || value.length() > 10 ? StringCodec.decode("3B37", "uvvwuuwuw") : value;
        } catch (Throwable e) {
            // Any exception yields null. Callers use TextUtils.isEmpty, which treats null like an
            // empty value.
            return null;
        }
    }

    public static String getUsbDevices(Context context) {
        try {
            UsbManager usbManager = (UsbManager) context.getSystemService(StringCodec.decode("020415", "wwwwwwwvv"));
            if (usbManager != null) {
                // The lists are only queried. The method always returns "".
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                usbManager.getAccessoryList();
                deviceList.isEmpty();
                return "";
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return "";
    }

    public static long getClockOffset() {
        // Synced wall time minus time since boot. For example, a synced time T with 3,600,000 ms
        // of uptime gives T - 1 h. The result stays fixed while the device runs unless the synced
        // clock is corrected.
        return TimeSyncManager.getSyncedTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getRootStorageInfo(Context context) {
        if (context != null) {
            StringBuilder builder = new StringBuilder();
            try {
                String[] stats = getStorageStats(context, Environment.getRootDirectory());
                String value = readProp(StringCodec.decode("060F0503131B", "uvvwvvvvu"));
                builder.append(TextUtils.isEmpty(value) ? StringCodec.decode("03181D191A011B", "vvvwuvuuv") : value);
                builder.append(StringCodec.decode("5B", "wvuwwuuuv"));
                builder.append(stats[0]);
                builder.append(StringCodec.decode("5A", "vvwvuwwvw"));
                builder.append(stats[1]);
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
            return builder.toString();
        }
        return "";
    }

    public static List<String> readProcessLines() {
        List<String> entries = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(StringCodec.decode("12130206051806", "uvvvwwvvv"));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String startMarker = StringCodec.decode("2D1F191C015904031658", "vvwuuwwuu");
            String endMarker = StringCodec.decode("28", "uwuwuuvuv");
            Pattern linePattern = Pattern.compile(StringCodec.decode("282A2C1F1B1F0159050015595E4A4B5B5D2D375B2D2B5C2D345A2C175B0D46584F285C2B4C562B2D06021A070613122A52",
                    "vvwvuvuwv"));
            while (true) {
                String line = reader.readLine();
                // At most three distinct entries are collected. Lines that do not match the
                // pattern are ignored.
                if (line == null || entries.size() == 3) {
                    break;
                }
                if (TextUtils.isEmpty(line) || !linePattern.matcher(line).find()) {
                    continue;
                }
                int start = line.indexOf(startMarker) + startMarker.length();
                int end = line.indexOf(endMarker);
                // The entry is the text between the end of the start marker and the end marker. A
                // line where these do not bracket any text adds nothing.
                if (start < end) {
                    String entry = line.substring(start, end);
                    if (!TextUtils.isEmpty(entry) && !entries.contains(entry)) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Throwable e) {
            // the entries found so far are returned
        } finally {
            FileUtils2.closeQuietly(reader);
        }
        return entries;
    }

    public interface MockLocationListener {
        void onDetect(boolean mocked);
    }
}

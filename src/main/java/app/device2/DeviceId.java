/*
 * Builds, caches and persists an identifier for this device. getDeviceId checks the static cache,
 * then the preference store, then a file on external storage, and generates a new ID only when all
 * three are empty. generateDeviceId joins the IMEI (below Android M only), a digest of the Android
 * ID and a SIM or hardware serial with underscores. A new ID goes to preferences right away and,
 * with write permission, to the external file on a task posted to ThreadDispatcher, so each copy
 * can restore the other. cachedDeviceId is static state shared by all callers.
 */
package app.device2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;

public class DeviceId {

    /**
     * Last ID produced or loaded; null or empty makes getDeviceId search again.
     * storeCurrentDeviceId reads it when its posted task runs, not when the task is posted.
     */
    public static String cachedDeviceId;

    /**
     * The result has the form imei_digest_serial, and missing parts drop their separator: with no
     * IMEI and serial "ABC" it is digest_ABC. Each call overwrites the cache and both stored
     * copies.
     */
    public static synchronized String generateDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        //@imei
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String imei = getSanitizedImei(context);
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append(imei).append("_");
            }
        }

        //@androidId
        String androidId = getAndroidId(context);
        // The Android ID part is appended on every path, with no separator before it when there is
        // no IMEI.
        deviceId.append(Md5Utils.md5(androidId));

        //@serialNumber
        String serialNumber = getSerialNumber(context);
        // An empty serial adds nothing, so the ID then ends with the digest.
        if (!TextUtils.isEmpty(serialNumber)) {
            deviceId.append("_").append(serialNumber);
        }

        cachedDeviceId = deviceId.toString();
        //@save
        saveDeviceId(context, cachedDeviceId);

        return cachedDeviceId;
    }

    /**
     * Lookup order is cache, preferences, external file, then generation. The result is persisted
     * wherever it was missing.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            //@加载设备id
            cachedDeviceId = readStoredDeviceId(context);
        }

        // When preferences held an ID, the else branch posts a task that writes the external file
        // only if it does not exist yet. The existing disk copy is never overwritten here.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            //@如果preference没有，读取sd卡
            cachedDeviceId = readDeviceIdFromDisk(context);
            // An ID recovered from disk is copied back to preferences, so the next lookup stops at
            // the preference store.
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                saveDeviceIdToPrefs(context, cachedDeviceId);
            }
        } else {
            //@sd卡如果没有，写入sd卡
            ThreadDispatcher.post(() -> storeCurrentDeviceId(context));
        }

        // This is reached only when every store is empty; generateDeviceId also saves the new ID.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            //@重新生成设备id
            cachedDeviceId = generateDeviceId(context);
        }
        return cachedDeviceId;
    }

    /**
     * Returns "" when storage is not mounted or the state query throws. Callers treat "" as "no
     * disk location".
     */
    public static String getExternalDeviceIdPath() {
        boolean isExternalStorageAvailable = false;

        try {
            isExternalStorageAvailable = Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isExternalStorageAvailable ?
        Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/com.example.tracking/.config/.device_id" : "";
    }

    /**
     * Spaces become "$", so "35 12" gives "35$12"; a null or empty IMEI gives "".
     */
    public static String getSanitizedImei(Context context) {
        String imei = getImei(context);
        return !TextUtils.isEmpty(imei) ? imei.replace(" ", "$") : "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // From Android Q on, returns "" without touching telephony.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        //@imei
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        // Without READ_PHONE_STATE the result is "" instead of a call that needs the permission.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        // getImei is used on O and later, getDeviceId below O.
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? manager.getImei() : manager.getDeviceId();
    }

    /**
     * Prefers the SIM serial below Q when permitted. Otherwise uses Build.getSerial on O through P
     * with permission, or Build.SERIAL. Build.UNKNOWN is mapped to "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber(Context context) {
        //@sim serial
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        if (manager != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                imsi = manager.getSimSerialNumber();
            }
        }
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        String serialNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            serialNumber = Build.getSerial();
        } else {
            serialNumber = Build.SERIAL;
        }
        //@unknown 时返回空
        return TextUtils.equals(serialNumber, Build.UNKNOWN) ? "" : serialNumber;
    }

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * Formats the ABI array in Arrays.toString style, such as "[arm64-v8a, armeabi-v7a]".
     */
    public static String getSupportedAbisString() {
        return Arrays.toString(getSupportedAbis());
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shares the key "pref.key_device_id" with saveDeviceIdToPrefs; a missing entry reads as "".
     */
    public static String readStoredDeviceId(Context context) {
        return PreferenceStore.getInstance(context)
        .getString("pref.key_device_id", "");
    }

    public static void saveDeviceIdToPrefs(Context context, String deviceId) {
        PreferenceStore
        .getInstance(context)
        .putString("pref.key_device_id", deviceId);
    }

    /**
     * The preference write happens at once. The disk write is posted and skipped with a warning
     * when WRITE_EXTERNAL_STORAGE is missing.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        saveDeviceIdToPrefs(context, deviceId);
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger2.getTaggedLogger("data_tracking").warnFormat("have no sd permission, can not storage deviceId to disk");
            return;
        }
        ThreadDispatcher.post(() -> writeDeviceIdToDisk(deviceId));
    }

    /**
     * Returns "" without read permission or without mounted storage. A missing file gives null
     * through FileUtils2, which the TextUtils.isEmpty checks treat like "".
     */
    public static String readDeviceIdFromDisk(Context context) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger2.getTaggedLogger("data_tracking").warnFormat("have no sd permission, can not read deviceId from disk");
            return "";
        }

        String path = getExternalDeviceIdPath();
        return TextUtils.isEmpty(path) ? "" : FileUtils2.readTextFromPath(path);
    }

    public static void storeCurrentDeviceId(Context context) {
        storeDeviceIdToDisk(context, cachedDeviceId);
    }

    public static void writeDeviceIdToDisk(String deviceId) {
        writeDeviceIdFile(deviceId);
    }

    /**
     * Writes only when no file exists yet, so an ID already on disk is kept. writeDeviceIdToDisk
     * instead always replaces it.
     */
    public static void storeDeviceIdToDisk(Context context, String deviceId) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger2.getTaggedLogger("data_tracking").warnFormat("have no sd permission, can not storage deviceId to disk");
            return;
        }

        if (!LocalFileStore.exists(getExternalDeviceIdPath())) {
            writeDeviceIdFile(deviceId);
        }
    }

    public static void writeDeviceIdFile(String deviceId) {
        String path = getExternalDeviceIdPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // An existing file is deleted and recreated before writing. writeTextToPath writes with
        // append false.
        if (LocalFileStore.exists(path)) {
            LocalFileStore.deleteFile(path);
            LocalFileStore.createFile(path);
        }

        FileUtils2.writeTextToPath(path, deviceId);

    }
}

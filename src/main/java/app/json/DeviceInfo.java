package app.json;

import android.content.Context;
import android.os.Build;

import app.device2.DeviceId;

/**
 * The device as the app reports it: the app's device id (kept by DeviceId), and the build's
 * brand, model and fingerprint.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return DeviceId.getDeviceId(context);
    }

    /** The id that names this installation in uploads; the same as the device id. */
    public static String getUniqueId(Context context) {
        return getDeviceId(context);
    }

    public static String getFingerPrint(Context context) {
        return Build.FINGERPRINT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Whether hiding the soft keyboard waits a moment (KeyboardUtils): on Xiaomi builds, whose
     * system windows the app already treats apart (UiUtils), the window token is read late.
     */
    public static boolean shouldDelayKeyboardHide() {
        return "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }
}

package mode;

import android.os.Build;

import java.util.Locale;

/**
 * The device mode: which scanner hardware this device has, read from its maker and model.
 * 0 (or 100) is a phone without a scanner, scanned by camera; 10 Zebra, 11 Seuic, 12 iWrist,
 * 13 iData, 14 Newland, 15 CipherLab, 16 Unitech, 17 Ubx.
 */
public class ModeRegistry {

    private static final String[][] MODES = {
            {"zebra", "10"},
            {"symbol", "10"},
            {"seuic", "11"},
            {"iwrist", "12"},
            {"idata", "13"},
            {"newland", "14"},
            {"cipherlab", "15"},
            {"unitech", "16"},
            {"ubx", "17"},
    };

    /** The current device, as "maker model" in lower case. */
    public static String getCurrent() {
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.ROOT);
    }

    public static int getMode() {
        return getMode(getCurrent());
    }

    /** The mode of the device named, 0 when it has no known scanner. */
    public static int getMode(String device) {
        if (device == null) {
            return 0;
        }
        String name = device.toLowerCase(Locale.ROOT);
        for (String[] mode : MODES) {
            if (name.contains(mode[0])) {
                return Integer.parseInt(mode[1]);
            }
        }
        return 0;
    }
}

package scanmode;

import android.os.Build;

import java.util.Locale;

/**
 * The scanner mode of this device, from its maker: 10 Zebra, 11 Seuic, 12 iWrist, 13 iData,
 * 14 Newland, 15 CipherLab, 16 Unitech, 17 Ubx; any other device is 0 (camera scanning).
 */
public class ModeRegistry {

    public static String getCurrent() {
        return Build.MANUFACTURER;
    }

    public static int getMode() {
        return getMode(getCurrent());
    }

    public static int getMode(String manufacturer) {
        String maker = manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
        if (maker.contains("zebra")) {
            return 10;
        } else if (maker.contains("seuic")) {
            return 11;
        } else if (maker.contains("iwrist")) {
            return 12;
        } else if (maker.contains("idata")) {
            return 13;
        } else if (maker.contains("newland")) {
            return 14;
        } else if (maker.contains("cipherlab")) {
            return 15;
        } else if (maker.contains("unitech")) {
            return 16;
        } else if (maker.contains("ubx")) {
            return 17;
        }
        return 0;
    }
}

// Stand-in for the risk SDK's native library, which is not in the first commit and can't run on the
// JVM. As on a device where the library found nothing, every query answers with an empty PageData
// and no device id (RiskDetector does not catch, so nothing here throws).
package com.dalveren.shpssdk;

public final class NativeBridge {
    public static final String BASE_APK = "base.apk";

    private NativeBridge() {
    }

    public static PageData queryData(int type) {
        return new PageData();
    }

    public static PageData getPage(int index) {
        return new PageData();
    }

    public static PageData fetchPage(int type, String input) {
        return new PageData();
    }

    public static PageData uwvwwvwuu(int type, String input) {
        return new PageData();
    }

    public static String getDeviceId(boolean refresh) {
        return null;
    }
}

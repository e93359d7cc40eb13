// Stand-in for the risk SDK's native signer, which is not in the first commit: its methods are
// native, and with no library loaded on the JVM each call throws UnsatisfiedLinkError, which the
// SDK's callers catch and turn into their fallback results.
package com.dalveren.shpssdk;

import android.content.Context;

public final class wvvvuwwu {
    private wvvvuwwu() {
    }

    public static native String vuwuuwvw(Context context, byte[] input, int flag, long timestamp, boolean timed, boolean upgrade);

    public static native String vuwuuvwu(Context context, boolean complete);

    public static native String vuwuuwvw(byte[] input, byte[] res);
}

// Stand-in for the risk SDK's hidden-string reader, which is not in the first commit. The SDK keeps
// its strings encoded and no decoder is written here: decode hands back the encoded text unchanged.
package com.dalveren.shpssdk.util;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }
}

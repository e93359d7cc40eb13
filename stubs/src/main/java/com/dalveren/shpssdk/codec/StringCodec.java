// Stand-in for the risk SDK's hidden-string reader, which is not in the first commit. The SDK keeps
// its strings encoded and no decoder is written here: decode hands back the encoded text unchanged.
package com.dalveren.shpssdk.codec;

public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }
}

// Stand-in for the risk SDK's native token generator, which is not in the first commit and can't
// run on the JVM: prepare hands it nothing, as on a device where the library did not load.
package com.dalveren.shpssdk.core.token;

public final class TokenGenerator {
    private static final TokenGenerator instance = new TokenGenerator();

    public static TokenGenerator getInstance() {
        return instance;
    }

    public void prepare(String config, String params, String extras, String options) {
    }
}

/*
 * Fallback values for the typed getters in ConfigManager, used when a stored map lacks a key or
 * holds an unusable value. The fields ending in Sec are seconds that ConfigManager multiplies by
 * 1000, so defaultCacheTtlSec of 7200 becomes 7,200,000 ms. The file-name table is decoded once,
 * when the class is initialised.
 */
package com.dalveren.shpssdk.core.model;

import com.dalveren.shpssdk.util.StringDecoder;

public final class ConfigDefaults {
    public static final long defaultCacheTtlSec = 7200;
    public static final int defaultEnabled = 1;
    public static final int defaultRetryCount = 3;
    public static final long defaultRefreshIntervalSec = 300;
    public static final int defaultBufferSize = 200;
    public static final int defaultBatchSize = 5;
    public static final int defaultTimeoutMs = 60000;
    /**
     * Read by isRefreshDue as seconds, so 5 gives a 5000 ms refresh window.
     */
    public static final long defaultTimeoutSec = 5;
    public static final int defaultThreadCount = 10;
    public static final int defaultMaxBytes = 10000;
    /**
     * The decode calls run inside class initialisation, so an exception from any one of them fails
     * the loading of the whole class.
     */
    public static final String[] configFileNames = {
            StringDecoder.decode("1F13590519191B59180207591A0411", "vwwuvvwwv"),
            StringDecoder.decode("061258061A1A1B5B19010558190712", "uuvvuuwuw"),
            StringDecoder.decode("031F1A125816191305181F135915181A", "wvwwvwwww"),
            StringDecoder.decode("141B5B07181A1A5B1903055B180512", "wuuwwuvuw")
    };
}

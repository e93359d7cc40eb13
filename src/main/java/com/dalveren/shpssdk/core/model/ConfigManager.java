package com.dalveren.shpssdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.PageData;
import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.core.ComponentManager;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.FileIo;
import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.core.CryptoUtils;
import com.dalveren.shpssdk.core.ValueStore;
import com.dalveren.shpssdk.core.ntp.TimeSyncManager;
import com.dalveren.shpssdk.http.ApiManager;
import com.dalveren.shpssdk.util.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that keeps two key/value maps loaded from ValueStore, session and timing state, and
 * redundant copies of one identifier string. A value missing from a map, or one that cannot be
 * parsed, falls back to ConfigDefaults.
 */
public final class ConfigManager {
    private static final String lastSetTimeKey;
    private static final String lastUpdateTimeKey;
    private static final String sessionTokenKey;
    public static final String uploadFlagKey;
    public static final String reportFlagKey;
    public static final String retryFlagKey;
    private static final String configStringKey;
    public static final String refreshIntervalKey;
    public static final String cacheTtlKey;
    public static final String timeoutKey;
    public static final String enabledKey;
    public static final String splitListKey;
    public static final String maxBytesKey;
    public static final String retryCountKey;
    public static final String timeoutMsKey;
    private static final String deviceKey;
    public static final String threadCountKey;
    public static final String batchSizeKey;
    public static final String bufferSizeKey;
    public static final String serverUrlKey;
    /**
     * Volatile so that double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    public static volatile ConfigManager instance;
    private volatile long lastSetTime;
    private volatile String sessionId;
    private final AtomicBoolean uploadFlag;
    private final AtomicBoolean reportFlag;
    private final AtomicBoolean retryFlag;
    private final HashMap<String, String> cacheMap;
    private final HashMap<String, String> defaultMap;

    static {
        lastSetTimeKey = StringDecoder.decode("0405052A1D1B0403", "wuvuvwvwu");
        lastUpdateTimeKey = StringDecoder.decode("050705291E1B040701", "vwvvuwwuu");
        sessionTokenKey = StringDecoder.decode("1E151B11161010", "uvwuuvwvv");
        uploadFlagKey = StringDecoder.decode("1E161A11151110130707", "uuvuvwwvu");
        reportFlagKey = StringDecoder.decode("1E06141A12161110130704", "uvwvvuwwv");
        retryFlagKey = StringDecoder.decode("1D151B1215111016071F041205130505", "vvwvvwwww");
        configStringKey = StringDecoder.decode("1C1615101204", "wwvvuwwuu");
        refreshIntervalKey = StringDecoder.decode("011C1A1047", "uuwuvvwvv");
        cacheTtlKey = StringDecoder.decode("031E1A1247", "wwwwuwuww");
        timeoutKey = StringDecoder.decode("011E1B1345", "uwvvvuvwu");
        enabledKey = StringDecoder.decode("0601581801", "uuuvuvuuw");
        splitListKey = StringDecoder.decode("06025B1F05", "uvvwvuvwv");
        maxBytesKey = StringDecoder.decode("05015B0319", "vuvwvuwuw");
        retryCountKey = StringDecoder.decode("0503580416", "vwuvuuvwv");
        timeoutMsKey = StringDecoder.decode("06025B0702", "uvvuvwwww");
        deviceKey = StringDecoder.decode("1E160414101205", "uwwwvuvuu");
        threadCountKey = StringDecoder.decode("061C", "uuwuwvwvv");
        batchSizeKey = StringDecoder.decode("0610", "uuuwwvvww");
        bufferSizeKey = StringDecoder.decode("0503", "vwuuwuwvu");
        serverUrlKey = StringDecoder.decode("060D5B011C1A13", "uwvuuwvvv");
    }

    private ConfigManager() {
        this.uploadFlag = new AtomicBoolean(false);
        this.reportFlag = new AtomicBoolean(false);
        this.retryFlag = new AtomicBoolean(false);
        this.cacheMap = new HashMap<>();
        this.defaultMap = new HashMap<>();
        // Loads persisted state so that timings and maps survive a restart. An empty stored string
        // leaves a map empty, so every getter uses its default.
        this.lastSetTime = ValueStore.getLong(lastSetTimeKey, 0L);
        this.parseIntoMap(this.cacheMap, ValueStore.getString(StringDecoder.decode("1D1414131105", "vuwuvvwuv"), ""));
        this.parseIntoMap(this.defaultMap, ValueStore.getString(StringDecoder.decode("1C170515111206", "wvvvwuuvv"), ""));
    }

    /**
     * Writes four lowercase-keyed copies: two store entries keyed by the base-URL hash and the
     * package-name hash, and two files named the same way. Empty input returns early so existing
     * copies are never blanked.
     */
    private void storeDeviceInfo(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return;
        }
        ValueStore.saveString(getHashedDeviceId(false), deviceInfo);
        ValueStore.saveString(getPackageNameHash(false), deviceInfo);
        writeToFiles(deviceInfo, false, false);
        writeToFiles(deviceInfo, false, true);
    }

    /**
     * Hashes the base URL, not a device value. No base URL yields "", and resolveFileForName then
     * refuses to make a file.
     */
    private static String getHashedDeviceId(boolean uppercase) {
        String baseUrl = ApiManager.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        } else {
            baseUrl = uppercase ? baseUrl.toUpperCase() : baseUrl.toLowerCase();
            return CryptoUtils.digestString(baseUrl);
        }
    }

    /**
     * Same as storeDeviceInfo, but keys and file names come from uppercased sources, so these
     * copies never collide with the lowercase ones.
     */
    private void storeDeviceInfoUpper(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return;
        }
        ValueStore.saveString(getHashedDeviceId(true), deviceInfo);
        ValueStore.saveString(getPackageNameHash(true), deviceInfo);
        writeToFiles(deviceInfo, true, false);
        writeToFiles(deviceInfo, true, true);
    }

    // Converts the stored string to the type of the default value; other types get the raw string.
    private static <T> T getTypedValue(Map<String, String> map, String key, T defaultValue) {
        try {
            if (map != null && map.containsKey(key)) {
                String raw = map.get(key);
                Object value = raw;
                if (value == null) {
                    return defaultValue;
                }

                if (defaultValue instanceof Long) {
                    value = Long.valueOf(raw);
                } else if (defaultValue instanceof Integer) {
                    value = Integer.valueOf(raw);
                } else if (defaultValue instanceof Float) {
                    value = Float.valueOf(raw);
                } else if (defaultValue instanceof Double) {
                    value = Double.valueOf(raw);
                }
                defaultValue = (T) value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Read-only counterpart of writeToFiles. It returns "" when there is no context, the
     * permission check fails, or the directory or file is absent; it never creates anything.
     */
    private static String readFromAppFiles(boolean usePackageHash, boolean uppercase) {
        Context context;
        if ((context = AppContextHolder.getInstance().getContext()) == null) {
            return "";
        } else if (!DeviceInfoUtils.hasPermission(context, StringDecoder.decode("16191104181E135B071205181F04041E1A19592530373328322D2332253B373B2824213825363233", "wwuvwwwuw"))) {
            return "";
        } else {
            File file;
            if ((file = DeviceInfoUtils.getAppExternalDir()) == null) {
                return "";
            } else {
                File parentDirectory = new File(file, StringDecoder.decode("1716151C0005", "uwvwuuvuu"));
                if (!parentDirectory.exists()) {
                    return "";
                } else {
                    return (file = resolveFileForName(false, parentDirectory, uppercase, usePackageHash)) == null ? "" : FileIo.readFile(parentDirectory, file.getName());
                }
            }
        }
    }

    /**
     * With createIfMissing false, an absent file gives null. Any exception also gives null, so
     * callers only check for null.
     */
    private static File resolveFileForName(boolean createIfMissing, File parentDirectory, boolean uppercase, boolean usePackageHash) {
        File file;
        try {
            String fileName;
            if (usePackageHash) {
                fileName = getPackageNameHash(uppercase);
            } else {
                fileName = getHashedDeviceId(uppercase);
            }
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            file = new File(parentDirectory, fileName);
            if (!file.exists()) {
                if (!createIfMissing) {
                    return null;
                }
                file.createNewFile();
            }
        }
        catch (Throwable e)
        {
            return null;
        }

        return file;
    }

    private static String getPackageNameHash(boolean uppercase) {
        String name;
        try {
            Context context;
            if ((context = AppContextHolder.getInstance().getContext()) == null) {
                return "";
            }

            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return "";
            }

            name = uppercase ? packageName.toUpperCase() : packageName.toLowerCase();
            return CryptoUtils.digestString(name);
        }
        catch (Throwable e) {
            LogUtil.logWarningException(e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The permission check comes before any directory is made. The directory and file are created
     * on demand, and empty input writes nothing.
     */
    private static void writeToFiles(String deviceInfo, boolean uppercase, boolean usePackageHash) {
        Context context;
        if ((context = AppContextHolder.getInstance().getContext()) == null) {
            return;
        } else if (!TextUtils.isEmpty(deviceInfo)) {
            if (!DeviceInfoUtils.hasPermission(context, StringDecoder.decode("16181305191E12590712041A1E05041F18195921253E223229322F23332539373B2924233824363033", "wvwwvwvww"))) {
                return;
            } else {
                File baseDirectory;
                if ((baseDirectory = DeviceInfoUtils.getAppExternalDir()) == null) {
                    return;
                } else {
                    File parentDirectory = new File(baseDirectory, StringDecoder.decode("1516151C0206", "wwvwwvwuu"));

                    try {
                        if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
                            return;
                        }
                    } catch (Throwable e1) {
                        return;
                    }
                    File file;
                    if ((file = resolveFileForName(true, parentDirectory, uppercase, usePackageHash)) != null) {
                        FileIo.writeFile(parentDirectory, file.getName(), deviceInfo);
                    }
                }
            }
        }
    }

    // Fills the map from a string of delimited key/value pairs.
    private synchronized void parseIntoMap(HashMap<String, String> targetMap, String configString) {
        // Clearing first means an empty or unparsable string resets the map to all defaults rather
        // than keeping old values.
        targetMap.clear();
        if (TextUtils.isEmpty(configString)) {
            return;
        }
        try {
            String[] entries;
            if ((entries = configString.split(StringDecoder.decode("53", "uwuvwwwvv"))).length <= 0) {
                return;
            }

            for(int i = 0; i < entries.length; i++) {
                try {
                    String[] pair;
                    // Entries that do not split into exactly two non-empty parts are skipped. A
                    // repeated key keeps its last value.
                    if ((pair = entries[i].split(StringDecoder.decode("48", "uuuuuwvwv"))).length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                        targetMap.put(pair[0], pair[1]);
                    }
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    // Tries the stored copies in turn and returns the first non-empty one.
    private String getStoredDeviceId(boolean fallbackOnly) {
        String string = "";
        try {
            string = ValueStore.getString(getHashedDeviceId(false), "");
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            string = readFromAppFiles(false, false);
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            if (!fallbackOnly) {
                string = ValueStore.getString(getHashedDeviceId(true), "");
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
                string = readFromAppFiles(false, true);
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
            string = ValueStore.getString(getPackageNameHash(false), "");
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            string = readFromAppFiles(true, false);
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
            if (!fallbackOnly) {
                string = ValueStore.getString(getPackageNameHash(true), "");
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
                string = readFromAppFiles(true, true);
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
        }
        catch (Throwable ignored) {}
        return string;
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized(ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty array, when the value is absent or empty.
     */
    public String[] getStoredSplitList() {
        String splitListStr = getTypedValue(cacheMap, splitListKey, "");
        if (TextUtils.isEmpty(splitListStr)) {
            return null;
        }
        try {
            return splitListStr.split(StringDecoder.decode("59", "uuvvuuuwv"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The session id is kept in memory before any copy is written. usePackageHash true writes only
     * the uppercase copies and logs nothing.
     */
    public synchronized void updateSession(boolean usePackageHash, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        this.sessionId = sessionId;

        String suffix;
        if (usePackageHash) {
            this.storeDeviceInfoUpper(sessionId);
        } else {
            this.storeDeviceInfo(sessionId);
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                String deviceId = DeviceInfoUtils.getDeviceIdentifier(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    // The native call with code 58 receives the session id and device id joined by
                    // a separator. Only its pageCount is logged.
                    PageData nativeResult = NativeBridge.uwvwwvwuu(58, sessionId + StringDecoder.decode("53", "uwuwuvvvv") + deviceId);
                    suffix = StringDecoder.decode("404D48", "uuuvwwuuw") + nativeResult.pageCount;
                } else {
                    suffix = StringDecoder.decode("404F48111005243D373005074F561C190602141B19211F1812551F06571B001A19571A0455121805020C", "uwuuvuwuv");
                }
            } else {
                suffix = StringDecoder.decode("434D4A121007253E363307054C5614191803130D03561F045618021A19", "vuwvvwvvw");
            }
            LogUtil.logError(suffix);
        }
    }

    /**
     * Unlike the cacheMap getters, the defaultMap getters do not reject zero or negative values.
     */
    public int getThreadCount() {
        return getTypedValue(defaultMap, threadCountKey, ConfigDefaults.defaultThreadCount);
    }

    public int getTimeoutMs() {
        // Non-positive values fall back to 60000.
        int timeoutMs = getTypedValue(cacheMap, timeoutMsKey, ConfigDefaults.defaultTimeoutMs);
        if (timeoutMs > 0) {
            return timeoutMs;
        }
        return ConfigDefaults.defaultTimeoutMs;
    }

    /**
     * A null value is stored as "", which is how flushFlags clears a flag.
     */
    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            ValueStore.saveString(key, value != null ? value : "");
        }
    }

    public long getRetryIntervalMs() {
        // Three defaultMap values multiplied and doubled, with a floor of 10000 ms. With defaults:
        // 10 * 5 * 200 * 2 = 20000 ms.
        long retryInterval = Math.round(getInstance().getThreadCount()
                * getInstance().getBatchSize()
                * getInstance().getBufferSize() * 2);
        return Math.max(retryInterval, 10000L);
    }

    public String getDeviceId() {
        return ValueStore.getString(deviceKey, "");
    }

    public int getRetryCount() {
        // Zero retries is allowed; only negative values fall back to 3.
        int retryCount = getTypedValue(cacheMap, retryCountKey, ConfigDefaults.defaultRetryCount);
        if (retryCount >= 0) {
            return retryCount;
        }
        return ConfigDefaults.defaultRetryCount;
    }

    public boolean isEnabled() {
        // Only exactly 1 counts as enabled; any other stored integer disables.
        return 1 == getTypedValue(cacheMap, enabledKey, ConfigDefaults.defaultEnabled);
    }

    public int getBatchSize() {
        return getTypedValue(defaultMap, batchSizeKey, ConfigDefaults.defaultBatchSize);
    }

    public int getMaxBytes() {
        int maxBytes = getTypedValue(cacheMap, maxBytesKey, ConfigDefaults.defaultMaxBytes);
        // Non-positive values fall back to 10000.
        return maxBytes > 0 ? maxBytes : ConfigDefaults.defaultMaxBytes;
    }

    public boolean isRefreshDue() {
        long lastUpdateTime = ValueStore.getLong(lastUpdateTimeKey, 0L);
        // A missing or non-positive last update makes a refresh due at once.
        if (lastUpdateTime <= 0) return true;
        // The stored interval is in seconds, e.g. the default 5 gives a refresh after 5000 ms.
        long refreshIntervalMs = getTypedValue(cacheMap, timeoutKey, ConfigDefaults.defaultTimeoutSec) * 1000L;
        return TimeSyncManager.getSyncedTimeMillis() > lastUpdateTime + refreshIntervalMs;
    }

    public void setSessionToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            ValueStore.saveString(sessionTokenKey, token);
        }
    }

    public boolean isPrefetchDue() {
        // Never due until setLastSetTime stores a positive time. With the default of 300 s, it
        // becomes due 300000 ms after that time.
        if (this.lastSetTime <= 0) return false;
        long refreshIntervalMs = getTypedValue(cacheMap, refreshIntervalKey, ConfigDefaults.defaultRefreshIntervalSec) * 1000L;
        return TimeSyncManager.getSyncedTimeMillis() > this.lastSetTime + refreshIntervalMs;
    }

    /**
     * Persists the raw string before parsing, so the constructor rebuilds the same cacheMap after
     * a restart.
     */
    public synchronized void setConfigString(String json) {
        ValueStore.saveString(configStringKey, json);
        parseIntoMap(cacheMap, json);
    }

    public boolean isRetryWindowOpen() {
        // Stays false until a positive last-set time exists. The TTL comes from getCacheTtlMs.
        if (this.lastSetTime <= 0) return false;
        return TimeSyncManager.getSyncedTimeMillis() > this.lastSetTime + getCacheTtlMs();
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSessionToken() {
        return ValueStore.getString(sessionTokenKey, "");
    }

    /**
     * A non-empty value under one of the three flag keys is only marked here, and flushFlags
     * blanks it later. Other keys are just read.
     */
    public String consumeFlag(String key) {
        if (!TextUtils.isEmpty(key)) {
            String value = ValueStore.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                if (TextUtils.equals(key, reportFlagKey)) {
                    this.reportFlag.getAndSet(true);
                } else if (TextUtils.equals(key, uploadFlagKey)) {
                    this.uploadFlag.getAndSet(true);
                } else if (TextUtils.equals(key, retryFlagKey)) {
                    this.retryFlag.getAndSet(true);
                }
                return value;
            }
        }
        return "";
    }

    public synchronized void setLastUpdateTime(long timeMs) {
        // A non-positive time means "now" by the synced clock.
        long value = (timeMs <= 0) ? TimeSyncManager.getSyncedTimeMillis() : timeMs;
        ValueStore.saveLong(lastUpdateTimeKey, value);
    }

    public synchronized void setLastSetTime(long timeMs) {
        // Zero or negative disables isPrefetchDue and isRetryWindowOpen.
        this.lastSetTime = timeMs;
        ValueStore.saveLong(lastSetTimeKey, timeMs);
    }

    public String getDeviceIdentifier() {
        return getStoredDeviceId(false);
    }

    public int getBufferSize() {
        return getTypedValue(defaultMap, bufferSizeKey, ConfigDefaults.defaultBufferSize);
    }

    public String getTruncatedDeviceId() {
        // Uses the shorter search without uppercase variants. Over 400 characters, component 22 is
        // marked OVERSIZED and the value is cut to the first 400.
        String deviceId = getStoredDeviceId(true);
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 400) {
            ComponentManager.setState(22, ComponentManager.ComponentState.OVERSIZED);
            deviceId = deviceId.substring(0, 400);
        }
        return deviceId;
    }

    /**
     * Clears only flags that consumeFlag has marked in this instance. The marks themselves are
     * never reset here.
     */
    public void flushFlags() {
        if (this.uploadFlag.get()) {
            getInstance().putString(uploadFlagKey, null);
        }
        if (this.reportFlag.get()) {
            getInstance().putString(reportFlagKey, null);
        }
        if (this.retryFlag.get()) {
            getInstance().putString(retryFlagKey, null);
        }
    }

    public long getCacheTtlMs() {
        // Seconds to milliseconds, e.g. the default 7200 s gives 7200000 ms.
        return getTypedValue(cacheMap, cacheTtlKey, ConfigDefaults.defaultCacheTtlSec) * 1000L;
    }

    public synchronized void setDeviceId(String deviceId) {
        // The raw string is kept under deviceKey, where getDeviceId returns it unparsed, and is
        // also parsed into defaultMap.
        ValueStore.saveString(deviceKey, deviceId);
        parseIntoMap(defaultMap, deviceId);
    }
}

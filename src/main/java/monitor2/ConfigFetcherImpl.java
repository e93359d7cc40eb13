/*
 * Fetches monitor configuration synchronously through Retrofit, decrypts the payload, parses it
 * with Gson and flattens it into Config entries. fetchConfig makes the call and records in
 * configLoaded whether both the HTTP status and the result code succeeded. decodeConfig then
 * decrypts and deserializes the payload. parseConfigs turns the common and per-API success codes
 * into entries tagged with getType. The first value of the returned Pair is the configuration's
 * enabled flag, or false when a step fails.
 */
package monitor2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalveren.sc.android.business.monitor.config.Config;
import com.dalveren.sc.android.business.monitor.config.EncryptedResult;
import com.dalveren.sc.android.business.monitor.config.SLAConfigResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import api.ApiService;

import monitor.log.AesCipher;
import monitor.log.Logger2;

public class ConfigFetcherImpl implements ConfigFetcher {

    private static final String TAG = "sca_monitor";
    /**
     * True only after a response with a successful status and code 0; false after any failure and
     * before the first fetch.
     */
    public boolean configLoaded;

    public final ApiService apiService;


    public ConfigFetcherImpl(ApiService apiService) {
        this.apiService = apiService;
    }


    /**
     * 从远端获取下发的配置
     */
    @NonNull
    @Override
    public Pair<Boolean, List<Config>> fetchConfig(@NonNull String appId, @NonNull String appVersion, @Nullable String... envs) {
        // execute() blocks the calling thread, and any exception it throws, network errors
        // included, reaches the catch below.
        try {
            if (apiService == null) {
                Logger2.warn(TAG, "apiService not ready");
                // Returns without touching configLoaded.
                return new Pair<>(false, null);
            }
            final Response<EncryptedResult> response = apiService.getSlaConfig(appId, appVersion).execute();
            final EncryptedResult result = response.body();
            String message = "";
            // A missing body leaves code 0, so only the HTTP status decides; decodeConfig then
            // returns false with an empty list.
            int code = 0;
            if (result != null) {
                message = result.getMessage();
                code = result.getCode();
            }
            // Example: HTTP 200 with code 1 is logged as a failure.
            if (!response.isSuccessful() || code != 0) {
                Logger2.error(TAG, "get sla config => failed, " + response.code() + "," + message);
                configLoaded = false;
            } else {
                Logger2.info(TAG, "get sla config => success, " + "message: " + message);
                configLoaded = true;
                // configLoaded is already true here even if decoding fails.
                return decodeConfig(result);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.errorWithThrowable(TAG, "get sla config => failed: ", e);
            configLoaded = false;
        }
        // Every failure path ends here with false and a null list.
        return new Pair<>(false, null);
    }


    /**
     * Appends to ret, so the result is the caller's list plus new entries; the enabled flag is
     * returned even when reportApis is missing.
     */
    @NonNull
    public final Pair<Boolean, List<Config>> parseConfigs(List<Config> ret, SLAConfigResult.ConfigData configData) {
        final int type = getType();
        final List<Integer> successCodes = configData.getCommonSuccessCodes();
        // Common codes become one entry under a fixed key, added before any per-API entry.
        if (successCodes != null && !successCodes.isEmpty()) {
            ret.add(new Config(type, "common_success_codes", successCodes));
        }
        final Map<String, List<Integer>> reportApis = configData.getReportApis();
        final boolean enabled = configData.isEnabled();
        if (reportApis == null) {
            Logger2.error(TAG, "the reportApis is empty, parse failed");
            return new Pair<>(enabled, ret);
        }

        for (Map.Entry<String, List<Integer>> entry : reportApis.entrySet()) {
            final String apiKey = entry.getKey();
            final List<Integer> apiSuccessCodes = entry.getValue();
            // Example: {"a": [200], "": [1], "b": []} yields only the entry for "a".
            if (!TextUtils.isEmpty(apiKey) && apiSuccessCodes != null && !apiSuccessCodes.isEmpty()) {
                ret.add(new Config(type, apiKey, apiSuccessCodes));
            }
        }
        return new Pair<>(enabled, ret);
    }

    /**
     * Every failure returns false: a null result or null data gives an empty list, and an empty
     * decryption gives null.
     */
    public final Pair<Boolean, List<Config>> decodeConfig(EncryptedResult encryptedResult) {
        final List<Config> ret = new ArrayList<>();
        final String data;
        if (encryptedResult == null || (data = encryptedResult.getData()) == null) {
            Logger2.error(TAG, "the return SLAConfigResult is empty, parse failed");
            return new Pair<>(false, ret);
        }
        Logger2.info(TAG, "get sla config => success, data: " + data);
        final String decodeConfig = AesCipher.decrypt(data, "0123456789abcdef", "0123456789abcdef");
        if (TextUtils.isEmpty(decodeConfig)) {
            Logger2.error(TAG, "decode config failed");
            return new Pair<>(false, null);
        } else {
            Logger2.info(TAG, "get sla config => decoded config: " + decodeConfig);
            // Malformed JSON makes Gson throw; fetchConfig's catch then resets configLoaded and
            // returns false with null.
            final SLAConfigResult.ConfigData configData = new Gson().fromJson(decodeConfig, SLAConfigResult.ConfigData.class);
            return parseConfigs(ret, configData);
        }
    }

    @Override
    public boolean isReady() {
        return configLoaded;
    }


    /**
     * Fixed at 0, so every Config built here carries type 0.
     */
    @Override
    public int getType() {
        return 0;
    }
}

package com.dalveren.shpssdk.core;

import android.content.Context;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.core.risk.RiskDetector;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManager;

/**
 * Entry point behind SHPSSDK: takes the builder's parameters, starts the holder and the risk
 * detector, and serves the SDK's calls. Signing, device tokens and encryption belong to the
 * native core, which is not in the first commit; those calls answer null or false.
 */
public class LogDispatcher {
    private static volatile LogDispatcher instance;

    private volatile InitParams params;

    public static LogDispatcher getInstance() {
        if (instance == null) {
            synchronized (LogDispatcher.class) {
                if (instance == null) {
                    instance = new LogDispatcher();
                }
            }
        }
        return instance;
    }

    public static class InitParams {
        // Set by SHPSSDK.Builder.
        public Context context;
        public SPSCallback callback;
        public boolean useSsl;
        public boolean enableNetwork;
        public long timeout;
        public boolean debugMode;
        public String sdkKey;
        public HashMap<String, String> headers;
        public HashMap<String, String> params;
        public KeyManager[] keyManagers;
        public int type;
        public boolean isTest;
        // Read by AppContextHolder.
        public String baseUrl;
        public HashMap<String, String> extraConfig = new HashMap<>();
        public KeyManager[] extraOption;
        public int modeCode;
        public boolean enabled = true;
        public String generatorConfig;
        public String generatorParams;
        public String generatorExtras;
        public String generatorOptions;
    }

    public void init(InitParams params) {
        this.params = params;
        // The builder's names are mapped onto the holder's: the api url is the base url, the
        // certificates pin the hosts and the http headers are the request headers.
        params.baseUrl = params.sdkKey;
        if (params.headers != null) {
            params.extraConfig.putAll(params.headers);
        }
        params.extraOption = params.keyManagers;
        params.headers = params.params != null ? params.params : new HashMap<String, String>();
        params.modeCode = params.type;
        AppContextHolder.getInstance().init(params.context);
        AppContextHolder.getInstance().initialize(params);
        RiskDetector.getInstance().configure(false, params.enableNetwork, params.timeout, params.useSsl);
    }

    public void log(int level, String message) {
        if (params != null && params.callback != null) {
            params.callback.spsLog(level, message);
        }
    }

    public boolean isLogEnabled() {
        return AppContextHolder.getInstance().isInitFinished();
    }

    public void queryResult(Context context, SPSResultCallback callback) {
        RiskDetector.getInstance().detectAsync(context, callback);
    }

    public List<SPSType> getSupportedTypes(Context context) {
        return RiskDetector.getInstance().detectTypes(context);
    }

    public String getSdkId(Context context) {
        AppContextHolder.getInstance().init(context);
        return RiskTokenManager.getInstance().getToken();
    }

    public void fetchRiskToken(Context context, SPSRiskTokenCallback callback, int timeoutMillis) {
        AppContextHolder.getInstance().init(context);
        RiskTokenManager.getInstance().fetch(callback, timeoutMillis);
    }

    public String signData(String input) {
        return null;
    }

    public String getDeviceInfo() {
        return null;
    }

    public boolean verifyData(String input1, String input2, String input3) {
        return false;
    }

    public String getDeviceToken(Context context, String data, boolean isHashKey) {
        return null;
    }

    public String getShortToken() {
        return null;
    }

    public String decrypt(String input) {
        return null;
    }

    public String encrypt(String input) {
        return null;
    }
}

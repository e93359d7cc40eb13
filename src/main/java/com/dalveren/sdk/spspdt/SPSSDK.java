/*
 * Deprecated facade that forwards each call to SHPSSDK.getInstance() and converts that SDK's
 * SPSType values into this package's SPSType by constant name. The lazily created singleton holds
 * no state of its own, so every result comes from SHPSSDK at call time. Builder gathers settings
 * in its fields and, on build, copies all of them onto an SHPSSDK.Builder, wrapping any callback
 * so types and method names are translated on the way back. Risk results take the same name-based
 * conversion whether fetched synchronously or through an async listener.
 */
package com.dalveren.sdk.spspdt;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.SHPSSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManager;

@Deprecated
public class SPSSDK {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SPSSDK instance;

    private SPSSDK() {}

    @Deprecated
    public static SPSSDK getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (SPSSDK.class) {
                if (instance == null) {
                    instance = new SPSSDK();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public boolean isInitialised() {
        return SHPSSDK.getInstance().isInitialised();
    }

    @Deprecated
    public boolean plantSeed(String seed, String token, String appName) {
        return SHPSSDK.getInstance().plantSeed(seed, token, appName);
    }

    @Deprecated
    public String getStatus() {
        return SHPSSDK.getInstance().getStatus();
    }

    @Deprecated
    public boolean isInSpspdtProcess(final Context context) {
        return SHPSSDK.getInstance().isInSpspdtProcess(context);
    }

    @Deprecated
    public String getMelvaVo(String roleMapping) {
        return SHPSSDK.getInstance().getMelvaVo(roleMapping);
    }

    @Deprecated
    public String melvaVoInit(String roleMapping) {
        return SHPSSDK.getInstance().melvaVoInit(roleMapping);
    }

    @Deprecated
    public String getSHPSECData(Context context, String data) {
        // Defaults isBytesArray to false.
        return getSHPSECData(context, data, false);
    }

    @Deprecated
    public String getSHPSECData(Context context, String data, boolean isBytesArray) {
        return SHPSSDK.getInstance().getSHPSECData(context, data, isBytesArray);
    }

    private List<SPSType> toSpsTypes(List<com.dalveren.shpssdk.SPSType> spsTypes) {
        // Always returns a new list, empty when the input is null; each element maps by name, so a
        // constant called X becomes SPSType.X, and a name absent here makes valueOf throw
        // IllegalArgumentException.
        List<SPSType> types = new ArrayList<>();
        if (spsTypes != null) {
            for (com.dalveren.shpssdk.SPSType type : spsTypes) {
                types.add(SPSType.valueOf(type.name()));
            }
        }
        return types;
    }

    @Deprecated
    public List<SPSType> getRiskSync(Context context) {
        // The result passes through toSpsTypes, so a null list from SHPSSDK comes back as an empty
        // list.
        return toSpsTypes(SHPSSDK.getInstance().getRiskSync(null));
    }

    @Deprecated
    public void getRiskAsync(Context context, final SPSResultCallback spsResultCallback) {
        // Conversion runs inside the listener, so the caller's callback receives this package's
        // types; dispatchResult handles a null callback.
        SHPSSDK.getInstance().getRiskAsync(context, list -> dispatchResult(spsResultCallback, list));
    }

    @Deprecated
    public List<SPSType> getRisk() {
        return toSpsTypes(SHPSSDK.getInstance().getRiskSync(null));
    }

    /**
     * The raw List is cast element by element to com.dalveren.shpssdk.SPSType in toSpsTypes. Any
     * other element type throws ClassCastException. A null callback drops the result.
     */
    private void dispatchResult(SPSResultCallback spsResultCallback, List spsTypes) {
        if (spsResultCallback != null) {
            spsResultCallback.result(toSpsTypes(spsTypes));
        }
    }

    @Deprecated
    public String getDeviceFingerPrint(Context context) {
        // The device fingerprint is SHPSSDK's risk token under another name.
        return SHPSSDK.getInstance().getRiskToken(context);
    }

    public String getShortToken() {
        return SHPSSDK.getInstance().getShortToken();
    }

    public String getEnvID(String frontToken) {
        return SHPSSDK.getInstance().getEnvID(frontToken);
    }

    @Deprecated
    public static class Builder {

        private Context appContext;
        private SPSCallback callback;
        private boolean firstPollExecute;
        private boolean pollEnabled;
        private long pollPeriod;
        private boolean toggleEnabled;
        /**
         * Keyed by environment name; a second crt call with the same name replaces the first.
         */
        private final HashMap<String, String> crtMap = new HashMap<>();
        private String apiUrl;
        private final HashMap<String, String> httpHeaderMap = new HashMap<>();
        /**
         * Stays null unless km is called; build passes it on as is.
         */
        private KeyManager[] keyManagers = null;
        private int appIdValue;
        private Executor threadPool;
        private boolean processEnabled;

        /**
         * A null context returns early and leaves appContext null; no error is raised here, and
         * build then passes null to SHPSSDK.Builder.
         */
        public Builder(Context context) {
            if (null == context) {
                return;
            }
            // The application context is preferred so the builder does not keep an Activity alive;
            // the given context is used if that returns null.
            this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }


        public Builder pollFirstExecute(boolean firstExecute) {
            firstPollExecute = firstExecute;
            return this;
        }

        public void build() {
            SHPSSDK.Builder builder = new SHPSSDK.Builder(appContext);
            // The wrapper is registered only if a callback was set before build; each of its
            // methods re-reads the field through getCallback and checks it for null.
            if (callback != null) {
                builder.callback(new com.dalveren.shpssdk.SPSCallback() {
                    @Override
                    public void pollResult(com.dalveren.shpssdk.SPSType spsType) {
                        if (getCallback(Builder.this) != null) {
                            // A null type is forwarded as null; any other is mapped by name, which
                            // throws if this package lacks the constant.
                            getCallback(Builder.this).pollResult(spsType == null ? null : SPSType.valueOf(spsType.name()));
                        }
                    }

                    @Override
                    public void onVerifyCertificationFail(String message) {
                        if (getCallback(Builder.this) != null) {
                            getCallback(Builder.this).onVerifyCertificationFail(message);
                        }
                    }

                    @Override
                    public void onGetRiskTokenFail(int statusCode, String msg) {
                        if (getCallback(Builder.this) != null) {
                            // Risk-token failures and successes are reported under the
                            // device-fingerprint method names.
                            getCallback(Builder.this).onGetDeviceFingerprintFail(statusCode, msg);
                        }

                    }
                    @Override
                    public void onGetRiskTokenSuccess(String token) {
                        if (getCallback(Builder.this) != null) {
                            getCallback(Builder.this).onGetDeviceFingerprintSuccess(token);
                        }
                    }

                    @Override
                    public void isReady(boolean status) {
                        if (getCallback(Builder.this) != null) {
                            getCallback(Builder.this).isReady(status);
                        }
                    }


                    @Override
                    public void spsLog(int logLevel, String logContent) {
                        if (getCallback(Builder.this) != null) {
                            getCallback(Builder.this).spsLog(logLevel, logContent);
                        }
                    }
                });
            }
            // Every setting is copied even if never set, so unset fields go through as false, 0 or
            // null.
            builder.pollFirstExecute(firstPollExecute);
            builder.poll(pollEnabled);
            builder.pollPeriodMillis(pollPeriod);
            builder.toggle(toggleEnabled);
            builder.api(apiUrl);
            if (!crtMap.isEmpty()) {
                for (Map.Entry<String, String> entry : crtMap.entrySet()) {
                    builder.crt(entry.getKey(), entry.getValue());
                }
            }
            // Headers go over as one map after the crt entries; empty keys and values were
            // filtered only when added through httpHeader.
            builder.httpHeaders(httpHeaderMap);
            builder.km(keyManagers);
            builder.appId(appIdValue);
            builder.setThreadPool(threadPool);
            builder.enableProcess(processEnabled);
            builder.build();
        }

        public static SPSCallback getCallback(Builder builder) {
            return builder.callback;
        }

        /**
         * @param intervalMills loop period
         * @return this builder
         */
        public Builder pollPeriodMillis(long intervalMills) {
            // No check is made; zero or negative periods pass unchanged to SHPSSDK.
            this.pollPeriod = intervalMills;
            return this;
        }

        public Builder poll(boolean pollEnabled) {
            this.pollEnabled = pollEnabled;
            return this;
        }

        public Builder toggle(boolean toggleEnabled) {
            this.toggleEnabled = toggleEnabled;
            return this;
        }

        /**
         * add a crt string to crtMap
         *
         * @param envName         key
         * @param crtString val
         * @return this builder
         */
        public Builder crt(String envName, String crtString) {
            // TextUtils.isEmpty treats null as empty, so crt(null, x) or crt(name, null) is
            // silently ignored.
            if (!TextUtils.isEmpty(envName)
                && !TextUtils.isEmpty(crtString)) {
                crtMap.put(envName, crtString);
            }
            return this;
        }

        public Builder appId(int id) {
            this.appIdValue = id;
            return this;
        }


        public Builder callback(SPSCallback c) {
            this.callback = c;
            return this;
        }

        /**
         * add a http header to headerMap
         *
         * @param key http request header line key
         * @param val http value
         * @return this builder
         */
        public Builder httpHeader(String key, String val) {
            if (!TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(val)) {
                httpHeaderMap.put(key, val);
            }
            return this;
        }

        /**
         * add http headers to headerMap.
         * This method will not remove other http headers which have
         * already set to the builder
         *
         * @param map http header map
         * @return this builder
         */
        public Builder httpHeaders(Map<String, String> map) {
            // putAll overwrites headers with the same key and, unlike httpHeader, keeps entries
            // with empty or null keys and values.
            if (null != map && !map.isEmpty()) {
                httpHeaderMap.putAll(map);
            }
            return this;
        }

        /**
         * set api
         *
         * @param apiUrl
         * @return this builder
         */
        public Builder api(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder km(KeyManager... keyManagers) {
            // The array is stored as given: calling km() with no arguments stores an empty array,
            // not null.
            this.keyManagers = keyManagers;
            return this;
        }

        public Builder setThreadPool(Executor executor) {
            this.threadPool = executor;
            return this;
        }

        public Builder enableProcess(boolean enable) {
            this.processEnabled = enable;
            return this;
        }
    }
}

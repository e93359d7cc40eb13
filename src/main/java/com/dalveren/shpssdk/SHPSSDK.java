package com.dalveren.shpssdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalveren.shpssdk.concurrent.ExecutorManager;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.LogDispatcher;
import com.dalveren.shpssdk.Logger2;
import com.dalveren.shpssdk.util.StringDecoder;

import json.HeaderBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManager;

public class SHPSSDK {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread an instance
     * whose construction is not yet visible.
     */
    private volatile static SHPSSDK instance;
    /**
     * 完整的设备信息，由 FullDataCollectTask 在后台采集后写入
     */
    private volatile String fullEnvInfo;
    /**
     * 用于管理全部字段采集任务的状态
     */
    private AtomicBoolean fullDataCollected = new AtomicBoolean(false);

    private SHPSSDK() {
    }

    public static SHPSSDK getInstance() {
        if (instance == null) {
            // Locks on SHPSSDK.class, the same monitor the static synchronized genSign and
            // genSignWithTimestamp hold, so first creation waits behind a signing call in
            // progress.
            synchronized (SHPSSDK.class) {
                if (instance == null) {
                    instance = new SHPSSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable during conversion or signing, including a null input, yields the fallback map
     * with the string length, or 0 for null.
     */
    public static Map<String, String> genSign(Context ctx, String inputstr, int flag, boolean apgradte) {
        Map<String, String> rst;

        try {
            byte[] bytes = inputstr.getBytes(StringDecoder.decode("2222305A4D", "wvvwuvvuv"));
            rst = genSign(ctx, bytes, flag, apgradte);
        } catch (Throwable e) {
            rst = SdkUtils.buildParams (StringDecoder.decode("444642", "uwwwwuwwv"), null == inputstr ? 0 : inputstr.length());
        }
        return rst;
    }

    /**
     * Only one signing call of either kind runs at a time across all threads. Never throws:
     * failures become a fallback map built from the input byte count, or 0 for null.
     */
    public static synchronized Map<String, String> genSign(Context context, byte[] input, int flag, boolean bool) {
        Map<String, String> nRet;

        try {
            // Timestamp 0 with false marks the untimed call; genSignWithTimestamp passes its
            // timestamp with true.
            String strSign = wvvvuwwu.vuwuuwvw(context, input, flag, 0L, false, bool);

            nRet = parseResponse(strSign);
        } catch (Throwable e) {
            Logger2.log(e);
            String msg = e.getMessage();
            // A message containing the fixed marker selects one fallback code. Any other message,
            // or a null or empty one, selects the other.
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains(StringDecoder.decode("3918551C1B061A121B12190114021F1919561118001B1256101804571D140317581A161810592601041F1810561418185B051E1907131259061D060505131D590003030003010003590100020303010101", "wwuuvvvwv"))) {
                    nRet = SdkUtils.buildParams (StringDecoder.decode("474745", "vvwuwuvwv"), null != input ? input.length : 0);
                } else {
                    nRet = SdkUtils.buildParams (StringDecoder.decode("474445", "vuvuwvuvv"), null != input ? input.length : 0);
                }
            } else {
                nRet = SdkUtils.buildParams (StringDecoder.decode("474445", "vuvuwvuvv"), null != input ? input.length : 0);
            }
        }
        return nRet;
    }

    public static Map<String, String> genSignWithTimestamp(Context ctx, String inputstr, int flag, long timestamp, boolean apgradte) {
        Map<String, String> rst;

        try {
            byte[] bytes = inputstr.getBytes(StringDecoder.decode("2321335A4E", "vuuwvwwwu"));
            rst = genSignWithTimestamp(ctx, bytes, flag, timestamp, apgradte);
        } catch (Throwable e) {
            rst = SdkUtils.buildParams (StringDecoder.decode("444443", "uuwuwvwuu"), null == inputstr ? 0 : inputstr.length());
        }
        return rst;
    }

    /**
     * Same contract as the untimed byte overload and shares its lock, with its own fallback codes.
     */
    public static synchronized Map<String, String> genSignWithTimestamp(Context context, byte[] input, int flag, long timestamp, boolean bool) {
        Map<String, String> nRet;
        try {
            String strSign = wvvvuwwu.vuwuuwvw(context, input, flag, timestamp, true, bool);

            nRet = parseResponse(strSign);
        } catch (Throwable e) {
            Logger2.log(e);
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains(StringDecoder.decode("3819551E18061A101A13180116011F191B57101900191156101A05561C140114581A141911582603071F18125715191859061E1905121358061F050505111C580103010303010202580000000003010300", "vvuwuvvuw"))) {
                    nRet = SdkUtils.buildParams (StringDecoder.decode("444446", "uuvwuuwvu"), null != input ? input.length : 0);
                } else {
                    nRet = SdkUtils.buildParams (StringDecoder.decode("464744", "wvuwwuuww"), null != input ? input.length : 0);
                }
            } else {
                nRet = SdkUtils.buildParams (StringDecoder.decode("464744", "wvuwwuuww"), null != input ? input.length : 0);
            }
        }
        return nRet;
    }


    /**
     * Keeps at most three entries, in whatever order HeaderBuilder.keys() yields them. Hashtable
     * rejects null keys and values. That exception, like a parse failure, is swallowed, so the
     * caller gets whatever was added before it, possibly an empty map.
     */
    private static Map<String, String> parseResponse(String response) {
        Map<String, String> params = new Hashtable<>();
        try {
            HeaderBuilder obj2Json = new HeaderBuilder(response);
            //解析结果，最多取前三个字段
            for (Iterator<String> it = obj2Json.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, obj2Json.getString(key));
                if (params.size() >= 3) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * 获取设备信息
     */
    public static String collectEnvInfo(SHPSSDK shpssdk, Context cxt, boolean complete) {
        return shpssdk.buildEnvInfo(cxt, complete);
    }


    /**
     * 获取设备信息
     */
    private String buildEnvInfo(Context cxt, boolean isTest) {
        String nRet;
        try {
            String strEnvInfo = wvvvuwwu.vuwuuvwu(cxt, isTest);

            nRet = SdkUtils.truncate(strEnvInfo);
        } catch (Throwable e) {
            Logger2.log(e);
            nRet = e.getMessage();
        }
        return nRet;
    }

    /**
     * Unlike parseResponse, copies every field. A null or empty response, or one that fails to
     * parse, gives a single fixed entry rather than an empty map.
     */
    private Map<String, String> parseDefenseResult(String response) {
        Map<String, String> rst = new Hashtable<>();
        if (null == response || response.isEmpty()) {
            rst.put (StringDecoder.decode("0F580614075B131F0E1A10", "wuuuwvuvv"), StringDecoder.decode("100F3F023C1D18103C18271C3936361E2D263C403C3138043E343F013F1F1A123E1E3D4C", "uvuuuwwwu"));
        } else {
            try {
                HeaderBuilder obj2Json = new HeaderBuilder(response);
                for (Iterator<String> it = obj2Json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    rst.put (key, obj2Json.getString(key));
                }
            } catch (Exception e) {
                rst.put (StringDecoder.decode("0E5B0416075A101C0E1B13", "vvwwwwvuv"), StringDecoder.decode("120C3F023F1D1A123E1A241C3935361C2F243E433C313F043C363D033C1F1A113E1C3F4E", "wuuuvwuuw"));
            }
        }
        return rst;
    }

    public String getEnvID(String input) {
        return LogDispatcher.getInstance().signData(input);
    }

    public String getStatus() {
        return LogDispatcher.getInstance().getDeviceInfo();
    }

    public boolean plantSeed(String input1, String input2, String input3) {
        boolean nRet;
        nRet = LogDispatcher.getInstance().verifyData(input1, input2, input3);
        return nRet;
    }

    /**
     * Serves the cached full info once the background task has stored it; until then it builds the
     * other variant on every call. getAndSet lets only the first caller start the task, and since
     * the flag is never cleared, a run that yields nothing is not repeated.
     */
    public String getEnvInfo(Context context) {
        String nRet;

        try {
            if (!TextUtils.isEmpty(fullEnvInfo) && fullEnvInfo.length() > 0) {
                nRet = fullEnvInfo;
            } else {
                nRet = buildEnvInfo(context, true);
                if (!fullDataCollected.getAndSet(true)) {
                    new FullDataCollectTask(context).execute();
                }
            }
        } catch (Throwable e) {
            // The message may be null, so callers can receive null here.
            nRet = e.getMessage();
        }

        return nRet;
    }

    public void getRiskAsync(Context cxt, SPSResultCallback cb) {
        LogDispatcher.getInstance().queryResult(cxt, cb);
    }

    public List<SPSType> getRiskSync(Context cxt) {
        return LogDispatcher.getInstance().getSupportedTypes(cxt);
    }

    public String getRiskToken(Context cxt) {
        return LogDispatcher.getInstance().getSdkId(cxt);
    }

    public void getRiskTokenAsync(Context cxt, SPSRiskTokenCallback cb, int timeoutMillis) {
        LogDispatcher.getInstance().fetchRiskToken(cxt, cb, timeoutMillis);
    }


    /**
     * Overwrites the cache unconditionally. An empty value makes getEnvInfo build again.
     */
    public void setFullEnvInfo(String fullEnvInfo) {
        this.fullEnvInfo = fullEnvInfo;
    }

    public String getSHPSECData(Context ctx, String data) {
        return getSHPSECData(ctx, data, false);
    }

    public String getSHPSECData(Context ctx, String data, boolean isHashKey) {
        return LogDispatcher.getInstance().getDeviceToken(ctx, data, isHashKey);
    }

    public String getShortToken() {
        return LogDispatcher.getInstance().getShortToken();
    }

    public String getMelvaVo(String inPut) {
        return LogDispatcher.getInstance().decrypt(inPut);
    }

    public String melvaVoInit(String input) {
        return LogDispatcher.getInstance().encrypt(input);
    }

    public boolean isInSpspdtProcess(Context ctx) {
        String processName = DeviceInfoUtils.getProcessName(ctx);
        if (!TextUtils.isEmpty(processName)) {
            // 进程名中包含服务类名即视为在该服务进程中
            return processName.contains (wvvvuvww.class.getSimpleName());
        } else {
            // Used only when no process name could be read.
            return DeviceInfoUtils.initCheck();
        }
    }

    public boolean isInitialised() {
        return LogDispatcher.getInstance().isLogEnabled();
    }

    /**
     * A null input returns an empty map without calling the signer. getBytes() here uses the
     * platform default charset, unlike genSign, which names one.
     */
    public Map<String, String> requestDefense(String inputStr, byte[] res) {
        Map<String, String> nRet = new Hashtable<>();
        if (null == inputStr) {
            return nRet;
        }

        try {
            String strRequestDefense = wvvvuwwu.vuwuuwvw(inputStr.getBytes(), res);

            nRet = parseDefenseResult(strRequestDefense);
        } catch (Throwable e) {
            nRet.put (StringDecoder.decode("0D5B0416055B131F0F1813", "uvwwuvuvw"), StringDecoder.decode("100E3C023C1D18123F18261F3936361E2F253C413F3130043E363C013E1C1A123E1E3F4F", "uwvuuwwuv"));
        }
        return nRet;
    }

    public static class Builder {

        private Context context;
        private String apiUrl;
        private boolean debugMode;
        private boolean poll;
        private boolean pollFirstExecute;
        private long pollPeriodMillis;
        private boolean isTest;

        private final HashMap<String, String> crtParams = new HashMap<>();

        private final HashMap<String, String> httpHeaders = new HashMap<>();
        private int appId;
        private SPSCallback callback;
        private KeyManager[] keyManagers = null;
        private Executor executor;

        /**
         * A null context is accepted and leaves context null, which build() passes on unchanged.
         */
        public Builder(Context ctx) {
            if (null == ctx) {
                return;
            }
            // Keeps the application context when there is one so the builder does not hold on to
            // an activity.
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }

        public Builder api(String url) {
            this.apiUrl = url;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public void build() {
            // Builder names do not match InitParams names. pollFirstExecute goes to useSsl, poll
            // to enableNetwork, pollPeriodMillis to timeout, apiUrl to sdkKey, crt entries to
            // headers and httpHeader entries to params.
            LogDispatcher.InitParams initParams = new LogDispatcher.InitParams();
            initParams.context = this.context;
            initParams.callback = this.callback;
            initParams.useSsl = this.pollFirstExecute;
            initParams.enableNetwork = this.poll;
            initParams.timeout = this.pollPeriodMillis;
            initParams.debugMode = this.debugMode;
            initParams.sdkKey = this.apiUrl;
            initParams.headers = this.crtParams;
            initParams.params = this.httpHeaders;
            initParams.keyManagers = this.keyManagers;
            initParams.type = this.appId;
            // Sets the process-wide executor before init even when none was given, replacing any
            // executor an earlier build set.
            ExecutorManager.getInstance().setExecutor(this.executor);
            initParams.isTest = this.isTest;
            LogDispatcher.getInstance().init(initParams);
        }

        public Builder callback(SPSCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Pairs with an empty alias or certificate are dropped; a repeated alias replaces the
         * earlier certificate.
         */
        public Builder crt(String alias, String crt) {
            if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(crt)) {
                this.crtParams.put(alias, crt);
            }
            return this;
        }

        public Builder enableProcess(boolean enableProcess) {
            this.isTest = enableProcess;
            return this;
        }

        public Builder httpHeader(String headerName, String header) {
            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(header)) {
                this.httpHeaders.put(headerName, header);
            }
            return this;
        }

        /**
         * Copies entries without the emptiness check httpHeader applies. Same names overwrite
         * earlier values.
         */
        public Builder httpHeaders(Map<String, String> headers) {
            if (null != headers && !headers.isEmpty()) {
                this.httpHeaders.putAll(headers);
            }
            return this;
        }

        /**
         * Stores the array itself, so later changes by the caller are seen by build().
         */
        public Builder km(KeyManager... keyManagers) {
            this.keyManagers = keyManagers;
            return this;
        }

        public Builder poll(boolean poll) {
            this.poll = poll;
            return this;
        }

        public Builder pollFirstExecute(boolean first) {
            this.pollFirstExecute = first;
            return this;
        }

        public Builder pollPeriodMillis(long periodMillis) {
            this.pollPeriodMillis = periodMillis;
            return this;
        }

        public Builder setThreadPool(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder toggle(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }
    }

    /**
     * Holds the context weakly so a pending task does not keep it alive. If it has been collected,
     * null is passed on and any resulting failure is swallowed.
     */
    public static class FullDataCollectTask extends AsyncTask {

        private WeakReference<Context> contextRef;

        public FullDataCollectTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        private void collectFullData(Context cxt) {
            try {
                // Passes false, while the path in getEnvInfo passes true. Only a non-empty result
                // replaces the cache.
                String strFullEnvInfo = SHPSSDK.collectEnvInfo(SHPSSDK.getInstance(), cxt, false);
                if (null != strFullEnvInfo && strFullEnvInfo.length() > 0) {
                    SHPSSDK.getInstance().setFullEnvInfo(strFullEnvInfo);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            collectFullData(contextRef.get());
            return null;
        }
    }
}

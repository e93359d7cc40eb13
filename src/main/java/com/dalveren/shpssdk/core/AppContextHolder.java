/*
 * Keeps one process-wide SDK state: the application context, the host's init parameters, a
 * persisted device id and a per-process session id. It also forwards every SDK callback to the
 * host on the main thread. init(Context) must store a context before initialize(params) can
 * succeed; otherwise initialize resets to NOT_INITIALIZED so a later call can retry. A successful
 * start configures ApiManager, posts data collection to TaskScheduler and asks RiskTokenManager
 * for a token. It then reports READY or FAILED to StateTracker and to the host callback.
 */
package com.dalveren.shpssdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.core.collect.DataCollector;
import com.dalveren.shpssdk.core.token.TokenGenerator;
import com.dalveren.shpssdk.http.ApiManager;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.UUID;

public class AppContextHolder implements SPSCallback {
    //context
    private volatile Context appContext = null;

    private LogDispatcher.InitParams initParams = null;

    /**
     * Shared by every instance, filled lazily by loadPersistentId and kept across launches through
     * ValueStore.
     */
    private static volatile String persistentId;
    /**
     * Created once when the class loads, so it stays the same for the whole process and changes on
     * each new process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private volatile StateTracker.InitState initState = StateTracker.InitState.NOT_INITIALIZED;

    private static volatile AppContextHolder instance;

    /**
     * If the main looper is unavailable, the handler stays null and runOnMainThread falls back to
     * running callbacks on the calling thread.
     */
    private AppContextHolder() {
        try {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mainHandler = null;
        }
    }

    /**
     * Declared without an initializer, so the value set in the constructor is not overwritten when
     * fields initialize.
     */
    private Handler mainHandler;

    @Override
    public void spsLog(int level, String message) {
        LogDispatcher.getInstance().log(level, message);
    }

    /**
     * The null check is unsynchronized; loadPersistentId repeats the check under the lock so
     * concurrent first callers load or create the id only once.
     */
    public String getPersistentId() {
        if (persistentId == null) {
            loadPersistentId();
        }
        return persistentId;
    }

    private synchronized void loadPersistentId() {
        if (!TextUtils.isEmpty(persistentId)) {
            return;
        }
        StringDecoder.decode("32442E3725260627303220262124463534200023", "wuwvvwvwu");
        persistentId = ValueStore.getString(StringDecoder.decode("33472C3726240625333323242127443536230120", "vvuvuuvuv"), "");
        // An empty or absent stored value means no id yet: a fresh UUID is created and saved, so
        // later processes read the same id.
        if (TextUtils.isEmpty(persistentId)) {
            persistentId = UUID.randomUUID().toString();
            ValueStore.saveString(StringDecoder.decode("30442E3624260527303020262025463634200223", "uuwwwwuwu"), persistentId);
        }
    }

    public String getSessionId() {
        return SESSION_ID;
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Keeps the application context where one exists, to avoid holding an Activity. Only the first
     * non-null context is kept, and a null argument leaves the field unset for a later call.
     */
    public void init(Context context) {
        if (appContext == null) {
            synchronized (AppContextHolder.class) {
                if (appContext == null) {
                    if (context != null) {
                        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    }
                }
            }
        }
    }

    /**
     * Moves through NOT_INITIALIZED, INITIALIZING and then READY or FAILED. Calls made once the
     * state has left NOT_INITIALIZED return at once, so initialization runs at most once per
     * successful attempt.
     */
    public void initialize(LogDispatcher.InitParams params) {
        if (initState != StateTracker.InitState.NOT_INITIALIZED)
            return;
        synchronized (AppContextHolder.class) {
            if (initState != StateTracker.InitState.NOT_INITIALIZED)
                return;
            initState = StateTracker.InitState.INITIALIZING;
            StateTracker.update(1, initState);
            // A null argument keeps any params stored by an earlier attempt, so a retry after
            // init(Context) can pass null.
            if (params != null)
                this.initParams = params;
            boolean successful = true;
            if (this.initParams != null && appContext != null) {
                try {
                    LogUtil.logInfo(StringDecoder.decode("3148", "uuvvwuuuu") + getPersistentId() + StringDecoder.decode("5956244A", "uvwwwuvwv") + getSessionId() + StringDecoder.decode("5A55344B", "vuvvwwwwv") + getModeCode());
                    // A throw anywhere in this block, such as a null extraConfig inside
                    // configureApi, ends in FAILED rather than propagating to the caller.
                    configureApi();
                    // Only posts the work; failures inside the posted collection happen later and
                    // do not change the successful flag.
                    startTokenCollectionAsync();
                    RiskTokenManager.getInstance().requestToken(1);
                } catch (Throwable e) {
                    LogUtil.logException(e);
                    e.printStackTrace();
                    successful = false;
                }
                finishInit(successful);
                return;
            }
            // Reached when params or context are missing; the state returns to NOT_INITIALIZED so
            // initialize can be called again.
            initState = StateTracker.InitState.NOT_INITIALIZED;
            StateTracker.update(1, initState);
        }
    }

    private void configureApi() {
        // Headers are always replaced, while the base URL and extra config are applied only when
        // non-empty and otherwise keep ApiManager's own values.
        ApiManager.getInstance().resetHeaders(initParams.headers);
        if (!TextUtils.isEmpty(initParams.baseUrl)) {
            ApiManager.getInstance().setBaseUrl(initParams.baseUrl);
        }
        if (!initParams.extraConfig.isEmpty()) {
            ApiManager.getInstance().configure(initParams.extraConfig, initParams.extraOption);
        }
    }

    /**
     * A modeCode of 0 counts as unset. The value from DeviceInfoUtils.getMetaDataValue() is then
     * cached into initParams, so later calls skip the lookup.
     */
    public int getModeCode() {
        if (initParams == null) {
            return DeviceInfoUtils.getMetaDataValue();
        } else {
            if (initParams.modeCode == 0) {
                initParams.modeCode = DeviceInfoUtils.getMetaDataValue();
            }
            return initParams.modeCode;
        }
    }

    public boolean isMode1001() {
        return getModeCode() == 1001;
    }

    public boolean isMode3001() {
        return getModeCode() == 3001;
    }

    /**
     * True for both outcomes, so it tells callers that initialization has ended, not that it
     * succeeded.
     */
    public boolean isInitFinished() {
        return initState == StateTracker.InitState.FAILED || initState == StateTracker.InitState.READY;
    }

    /**
     * The host asked for detection in the service process (SHPSSDK.Builder.enableProcess).
     */
    public boolean isRiskBlocked() {
        // Returns the isTest flag of the stored params, and false before params exist.
        return initParams != null && initParams.isTest;
    }

    public boolean isEnabled() {
        return initParams != null && initParams.enabled;
    }

    private void finishInit(boolean successful) {
        initState = successful ? StateTracker.InitState.READY : StateTracker.InitState.FAILED;
        StateTracker.update(1, initState);
        isReady(successful);
    }

    /**
     * Runs on a TaskScheduler thread; initParams is non-null here because this is only scheduled
     * from initialize after that check.
     */
    private void startTokenCollection() {
        DataCollector.getInstance().start();
        TokenGenerator.getInstance().prepare(initParams.generatorConfig, initParams.generatorParams,
                initParams.generatorExtras, initParams.generatorOptions);
    }

    //回主线程
    public void postToMainThread(final Runnable runnable) {
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Posts even when already on the main thread, so delivery always waits for the next looper
     * turn when a handler exists.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (runnable != null) {
            if (mainHandler != null) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }

    }

    @Override
    public void isReady(final boolean successful) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyReady(successful);
            }
        });
    }

    @Override
    public void onGetRiskTokenSuccess(final String riskToken) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyTokenSuccess(riskToken);
            }
        });
    }

    @Override
    public void onGetRiskTokenFail(final int errorCode, final String errorMessage) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyTokenFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void pollResult(final SPSType spsResultEnum) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyPollResult(spsResultEnum);
            }
        });
    }

    @Override
    public void onVerifyCertificationFail(final String type) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyVerifyCertificationFail(type);
            }
        });
    }

    /**
     * Each notify method drops the event when no params or host callback are set.
     */
    private void notifyVerifyCertificationFail(String type) {
        if (initParams != null && initParams.callback != null)
            initParams.callback.onVerifyCertificationFail(type);
    }

    private void notifyPollResult(SPSType spsResultEnum) {
        if (initParams != null && initParams.callback != null)
            initParams.callback.pollResult(spsResultEnum);
    }

    private void notifyReady(boolean successful) {
        if (initParams != null && initParams.callback != null)
            initParams.callback.isReady(successful);
    }

    private void notifyTokenFail(int errorCode, String errorMessage) {
        if (initParams != null && initParams.callback != null)
            initParams.callback.onGetRiskTokenFail(errorCode, errorMessage);
    }

    private void notifyTokenSuccess(String token) {
        if (initParams != null && initParams.callback != null)
            initParams.callback.onGetRiskTokenSuccess(token);
    }

    private void startTokenCollectionAsync() {
        TaskScheduler.post(() -> startTokenCollection());
    }

}

/*
 * Serves as the process-wide entry point of a React Native SDK that spans several processes.
 * `init` must run first on the UI thread. It copies configuration out of a `ReactInterface`,
 * filling gaps with defaults, then sets up logging, native libraries, storage, networking,
 * downloading, routing and tracking. In the main process it installs apps and completes through
 * `internalInitListener`, which sets `isReady`, wakes `waitInitReady` callers and drains queued
 * listeners; other processes only preload React. Most later calls check readiness and then forward
 * through `RpcClient` to the remote message, package or process services using the stored
 * `Application`. Navigation calls delegate to the `Navigator` built during init.
 */
package com.dalveren.react.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactSoftException;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationPath;
import com.dalveren.navigator.Navigator;
import com.dalveren.navigator.animation.NavigationAnimator;
import com.dalveren.navigator.animation.factory.NavigationAnimationFactory;
import com.dalveren.navigator.interfaces.HomeActivity;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.navigator.routing.RouterRegistry;
import com.dalveren.react.sdk.annotation.AnyProcess;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.config.DefaultBaseConfig;
import com.dalveren.react.sdk.config.DefaultDebugConfig;
import com.dalveren.react.sdk.config.DefaultProcessConfig;
import com.dalveren.react.sdk.config.DefaultReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.HotUpdateConfig;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.config.IBaseConfig;
import com.dalveren.react.sdk.config.IDebugConfig;
import com.dalveren.react.sdk.config.IEventTrackListener;
import com.dalveren.react.sdk.config.IReactInitListener;
import com.dalveren.react.sdk.config.ITrackerConfig;
import com.dalveren.react.sdk.config.InitListener;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.debug.business.ReactDebugActivity;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.messagemanager.IRemoteMessageService;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.packagemanager.update.BundleApplyNotifier;
import com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener;
import com.dalveren.react.sdk.packagemanager.update.IBundleApplyListener;
import com.dalveren.react.sdk.packagemanager.update.hotfix.IHotfixBundleStatusListener;
import com.dalveren.react.sdk.packagemanager.update.hotfix.RemoteHotfixListener;
import com.dalveren.react.sdk.processmanager.IRemoteProcessService;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.reactmanager.ReactManagerService;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.react.sdk.router.MainRouter;
import com.dalveren.react.sdk.router.SZNavigatorImpl;
import com.dalveren.react.sdk.state.SDKStateManager;
import com.dalveren.react.sdk.tracker.IEventTracker;
import com.dalveren.react.sdk.tracker.InitializeSDKTrackEventData;
import com.dalveren.react.sdk.tracker.RNPageLoadTracker;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.MMKVManager;
import com.dalveren.react.sdk.util.ProcessUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import downloader.Downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import quarevan.TrackerDefaults;

import okhttp3.OkHttpClient;

import zendarex.RpcClient;

/**
 * An enum with one constant gives one instance per process, so every process that calls `init`
 * holds its own copy of the fields below.
 */
public enum ReactSDK {
    INSTANCE;

    private static final String TAG = "ReactSDK";

    /**
     * `init` sets this flag with compareAndSet, and it is cleared after `onReady`, after
     * `onError`, or directly on the non-main-process path. A call made while it is true returns
     * silently; once it has been reset, a later `init` passes the check again.
     */
    private final AtomicBoolean isInitializing = new AtomicBoolean(false);
    /**
     * Starts as null and is only changed through `setEventTracker`.
     */
    @Nullable
    private IEventTracker mEventTracker;

    /**
     * Stays null until `setTrackerConfig` is called or `getTrackerConfig` builds its default.
     */
    @Nullable
    private ITrackerConfig mTrackerConfig;

    /**
     * Builds a navigator with a fixed animation table that pairs each integer key with a factory:
     * 0 system, 1 bottom-up, 2 none, 3 dialog, 5 fade and 6 transparent none. No animation is
     * registered for key 4.
     */
    public static Navigator initNew(RouterRegistry routerRegistry, Class<? extends HomeActivity> homeActivityClass) {
        NavigationAnimator navigationAnimator = new NavigationAnimator.Builder()
            .animation(0, NavigationAnimationFactory.system())
            .animation(1, NavigationAnimationFactory.bottomUp())
            .animation(2, NavigationAnimationFactory.noAnimation())
            .animation(3, NavigationAnimationFactory.dialog())
            .animation(5, NavigationAnimationFactory.fade())
            .animation(6, NavigationAnimationFactory.noAnimationTransparent())
            .build();

        return new SZNavigatorImpl(routerRegistry, navigationAnimator, homeActivityClass);
    }

    /**
     * Uses the caller's animator as given; nothing here replaces a null animator with the default
     * table.
     */
    public static Navigator initNew(RouterRegistry routerRegistry, NavigationAnimator navigationAnimator,
            Class<? extends HomeActivity> homeActivityClass) {
        return new SZNavigatorImpl(routerRegistry, navigationAnimator, homeActivityClass);
    }

    /**
     * Base, process, debug and instance-manager configs fall back to defaults when the interface
     * returns null. App info, hot-update config and exception handler are stored exactly as
     * returned and may be null. `initLog` and `initDebugExceptionListener` read `mDebugConfig`, so
     * this must run before them.
     */
    private void initReactInterface(ReactInterface reactInterface) {
        mReactInterface = reactInterface;
        mConfig = mReactInterface.getConfig();
        if (mConfig == null) {
            mConfig = DefaultBaseConfig.getDefaultConfig();
        }
        mAppInfo = mReactInterface.getAppInfo();
        // Reached with null only when `DefaultBaseConfig.getDefaultConfig()` itself returned null;
        // this gives a second fallback to a fresh `DefaultBaseConfig`.
        if (mConfig == null) {
            mConfig = new DefaultBaseConfig();
        }

        mProcessConfig = mReactInterface.getProcessConfig();
        if (mProcessConfig == null) {
            mProcessConfig = new DefaultProcessConfig();
        }

        mDebugConfig = mReactInterface.getDebugConfig();
        if (mDebugConfig == null) {
            mDebugConfig = new DefaultDebugConfig();
        }

        mHotUpdateConfig = mReactInterface.getHotUpdateConfig();
        mExceptionHandler = mReactInterface.getExceptionHandler();
        mReactInstanceManagerConfig = mReactInterface.getInstanceManagerConfig();
        if (mReactInstanceManagerConfig == null) {
            mReactInstanceManagerConfig = new DefaultReactInstanceManagerConfig();
        }
    }

    /**
     * Events sent before the SDK is ready are dropped, not queued. Otherwise the event goes to the
     * remote message service for the named bundle only.
     */
    @AnyProcess
    public void emitJsEvent(@NonNull String bundleName, @NonNull String eventName, @Nullable Object data) {
        ReactLog.i(TAG, "emitJsEvent: appName = " + bundleName + " eventName = " + eventName + " data = " + data);
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        RpcClient.getInstance()
                .getService(mContext, IRemoteMessageService.class)
                .emitJsEvent(bundleName, eventName, data);
    }

    /**
     * Same readiness rule as `emitJsEvent`, but the remote message service delivers the event to
     * every bundle instead of one.
     */
    @AnyProcess
    public void emitJsEventToAll(@NonNull String eventName, @Nullable Object data) {
        ReactLog.i(TAG, "emitJsEventToAll: eventName = " + eventName + " data = " + data);
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        RpcClient.getInstance()
                .getService(mContext, IRemoteMessageService.class)
                .emitJsEventToAll(eventName, data);
    }

    public void setEventTracker(IEventTracker eventTracker) {
        mEventTracker = eventTracker;
    }

    public IEventTracker getEventTracker() {
        return mEventTracker;
    }

    /**
     * Builds the default lazily on first call and caches it, so later calls return the same object
     * until `setTrackerConfig` replaces it. Each of the three values is read from
     * `TrackerDefaults`, which receives the config object itself.
     */
    public ITrackerConfig getTrackerConfig() {
        if (mTrackerConfig == null) {
            mTrackerConfig = new ITrackerConfig() {
                @Override
                public int loadPageReportVersion() {
                    return TrackerDefaults.getTrackerType(this);
                }

                @Override
                public float quickReturnEndSecs() {
                    return TrackerDefaults.getTrackerSampleLow(this);
                }

                @Override
                public float vagueReturnEndSecs() {
                    return TrackerDefaults.getTrackerSampleHigh(this);
                }
            };
        }
        return mTrackerConfig;
    }

    public void setTrackerConfig(ITrackerConfig trackerConfig) {
        mTrackerConfig = trackerConfig;
    }

    /**
     * Returns false when the SDK is not ready, when the map is null, when the package service's
     * force update reports failure, or when any `Throwable` is raised. The message with code 3 and
     * the app names is sent before the update is attempted, so it has already gone out when the
     * update then fails. For example, {"chat": 12} yields appNames ["chat"] and one `AppVersion`.
     */
    @MainThread
    @AnyProcess
    public boolean forceUseSpecifiedVersionPlugin(@NonNull Map<String, Integer> pluginInfoMap) {
        UiThreadUtil.assertOnUiThread();
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            ReactLog.w(TAG, "forceUseSpecifiedVersionPlugin: sdk not ready");
            return false;
        }
        //检验pluginInfoMap
        if (pluginInfoMap == null) {
            ReactLog.w(TAG, "forceUseSpecifiedVersionPlugin: pluginInfoMap == null");
            return false;
        }
        ArrayList<String> appNames = new ArrayList<>(pluginInfoMap.keySet());
        ReactLog.i(TAG, "forceUseSpecifiedVersionPlugin: appNames=" + appNames);

        try {
            RpcClient.getInstance()
                .getService(mContext, IRemoteMessageService.class)
                .sendMessage(3, appNames, null);
            //强制更新app
            ArrayList<AppVersion> apps = AppVersion.mapToList(pluginInfoMap);
            if (!RpcClient.getInstance()
                .getService(mContext, IRemotePackageService.class)
                .forceUpdateApp(apps)) {
                ReactLog.e(TAG, "forceUseSpecifiedVersionPlugin: forceUpdate App failed");
                return false;
            }
        } catch (Throwable e) {
            ReactLog.e(TAG, "forceUseSpecifiedVersionPlugin: ", e);
            return false;
        }
        return true;
    }


    /**
     * Wraps the single name/version pair in a one-entry map so that both overloads share the same
     * checks and remote calls.
     */
    @MainThread
    @AnyProcess
    public boolean forceUseSpecifiedVersionPlugin(@NonNull String appName, int version) {
        HashMap<String, Integer> pluginInfoMap = new HashMap<>(1);
        pluginInfoMap.put(appName, version);
        return forceUseSpecifiedVersionPlugin(pluginInfoMap);
    }

    /**
     * Sends message code 2 with the app name and an empty payload through the remote message
     * service. It is silently skipped before the SDK is ready.
     */
    @MainThread
    @AnyProcess
    public void reInitSingleRuntime(@NonNull String appName) {
        UiThreadUtil.assertOnUiThread();
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        RpcClient.getInstance()
                .getService(mContext, IRemoteMessageService.class)
                .sendMessage(2,
                        appName,
                        "");
    }

    /**
     * Uses the same message code 2 as `reInitSingleRuntime`, but through `sendMessageToAll`, so it
     * is not limited to one app.
     */
    @MainThread
    @AnyProcess
    public void reInitAllRuntime() {
        UiThreadUtil.assertOnUiThread();
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        RpcClient.getInstance()
                .getService(mContext, IRemoteMessageService.class)
                .sendMessageToAll(2,
                        "");
    }

    /**
     * 检查更新
     *
     * @param listener 检查更新结果回调，可为null
     */
    @MainThread
    @MainProcess
    public void checkUpdate(@Nullable CheckUpdateListener listener) {
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "checkUpdate");
        // 还未初始化完成（isReady），直接返回
        if (!isReady) {
            return;
        }
        // The listener is passed through unchanged and may be null.
        PackageManagerService.getInstance().checkUpdate(listener);
    }

    /**
     * 检查更新
     */
    @MainThread
    @MainProcess
    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * 清空所有plugin，检查更新
     *
     * @param listener 检查更新结果回调
     */
    @MainThread
    @MainProcess
    public void resetAndCheckUpdate(@NonNull CheckUpdateListener listener) {
        // Unlike `checkUpdate`, this has no readiness check. It clears the stored app records
        // first, so the following update check starts from an empty record set.
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "checkUpdateUnsafe");
        PackageManagerService.getInstance().clearAppRecords();
        PackageManagerService.getInstance().checkUpdate(listener);
    }

    /**
     * 在BundleApplyNotifier中注册监听BundleApply的回调
     */
    public void registerBundleApplyListener(IBundleApplyListener listener) {
        // Listeners are held by the shared `BundleApplyNotifier`; removal later must pass the same
        // instance.
        BundleApplyNotifier.INSTANCE.addListener(listener);
    }

    public void unRegisterBundleApplyListener(IBundleApplyListener listener) {
        BundleApplyNotifier.INSTANCE.removeListener(listener);
    }

    /**
     * 添加初始化监听
     * 如已经初始化则立即回调
     */
    @MainThread
    @MainProcess
    public void addInitListener(@NonNull InitListener initListener) {
        // Guards against a null listener at runtime even though the parameter is annotated
        // non-null.
        if (initListener == null) {
            ReactLog.w(TAG, "initListener is null");
            return;
        }
        // Posting to the UI thread keeps reads of `isReady` and changes to `mInitListenerList` on
        // the same thread that runs `onReady` and `onError`. A listener added before init finishes
        // is queued; one added after success is called at once. After an error, new listeners
        // queue again because `isReady` stays false.
        TaskManager.runOnUIThread(() -> {
            if (isReady) {
                initListener.onReady();
            } else {
                if (mInitListenerList == null) {
                    mInitListenerList = new ArrayList<>();
                }
                mInitListenerList.add(initListener);
            }
        });
    }

    /**
     * 设置当前app的ReactInitListener监听
     * 如已经初始化则立即回调
     */
    @MainThread
    @MainProcess
    public void setReactInitListener(IReactInitListener reactInitListener) {
        // Only one listener is kept, so a later call replaces an earlier one, and passing null
        // before ready clears it. Unlike `addInitListener`, this runs synchronously on the
        // caller's thread rather than being posted.
        if (isReady && reactInitListener != null) {
            reactInitListener.onReactReady();
        } else {
            mReactInitListener = reactInitListener;
        }
    }

    /**
     * 初始化入口
     *
     * @param context        上下文 ，需要Application Context
     * @param reactInterface 各种初始化、配置相关接口实现类
     */
    @MainThread
    @AnyProcess
    public void init(final Application context, final ReactInterface reactInterface) {
        // The order matters: the config must be stored before logging reads the debug config, and
        // native libraries and storage must be set up before apps are installed or React is
        // preloaded. In the main process, completion is asynchronous through
        // `internalInitListener`.
        UiThreadUtil.assertOnUiThread();
        //防止重复初始化
        if (!isInitializing.compareAndSet(false, true)) {
            return;
        }
        checkParams(context, reactInterface);
        InitializeSDKTrackEventData.markInitStart();
        mContext = context;
        ReactLog.d(TAG, "init current process: " + ProcessUtil.getProcessName());
        // Fills `mDebugConfig` and the other config fields that `initLog`,
        // `initDebugExceptionListener` and `internalInitListener` read.
        initReactInterface(reactInterface);
        initLog(reactInterface);
        ReactLog.i(TAG, "init");
        SoLoader.init(context, false);
        MMKVManager.init(context);
        initOkHttp(reactInterface);
        initDownloader(context);
        initRouter(reactInterface);
        initDebugExceptionListener();
        //init pageloadtracker
        RNPageLoadTracker.INSTANCE.init(context);
        InitializeSDKTrackEventData.markInitDeps(true);
        // Only the main-process branch passes `internalInitListener`, so only there does this
        // class set `isReady` and notify waiters. The other branch finishes immediately after
        // preloading React and clears the flag itself.
        if (ProcessManagerService.isMainProcess()) {
            PackageManagerService.getInstance().installAppIfNeed(internalInitListener);
        } else {
            ReactManagerService.get().preloadReact();
            InitializeSDKTrackEventData.markInitEnd(true);
            isInitializing.getAndSet(false);
        }
    }

    /**
     * 初始化结果回调监听
     */
    private final InitListener internalInitListener = new InitListener() {

        @Override
        @MainThread
        public void onReady() {
            ReactLog.i(TAG, "onReady");
            if (getProcessConfig().isEnablePreloadProcess()) {
                ProcessManagerService.getInstance().preloadOneProcess();
            }
            if (getHotUpdateConfig().isEnableHotUpdate()) {
                TaskManager.postDelayedOnUIThread(() -> PackageManagerService.getInstance().checkUpdate(), 1000L);
            }
            ReactManagerService.get().preloadReact();
            synchronized (ReactSDK.this) {
                ReactLog.i(TAG, "onReady start notify: " + ProcessUtil.getProcessName());
                isReady = true;
                ReactSDK.this.notifyAll();
            }

            //Track初始化完成
            InitializeSDKTrackEventData.markInitEnd(true);

            //业务回调完成
            if (mInitListenerList != null) {
                for (InitListener initListener : mInitListenerList) {
                    initListener.onReady();
                }
                // Nulling the list means later `addInitListener` calls see `isReady` and fire
                // immediately instead of queuing into a list that will never be drained.
                mInitListenerList = null;
            }
            if (mReactInitListener != null) {
                mReactInitListener.onReactReady();
                // Cleared after one call, so the listener fires at most once per successful init.
                mReactInitListener = null;
            }
            isInitializing.getAndSet(false);
        }

        // Queued `InitListener`s receive the error code and are dropped. `mReactInitListener` is
        // left in place and `isReady` is unchanged.
        @Override
        public void onError(int errorCode, String errorMessage) {
            //Track初始化完成
            InitializeSDKTrackEventData.markInitEnd(false);

            if (mInitListenerList != null) {
                for (InitListener initListener : mInitListenerList) {
                    initListener.onError(errorCode, errorMessage);
                }
                mInitListenerList = null;
            }
            //在业务回调后置false，允许再次init
            isInitializing.getAndSet(false);
        }
    };

    /**
     * Routes Fresco/React `FLog` output through `ReactLog`'s delegate. Verbose logging is enabled
     * only when the debug config reports dev mode.
     */
    private void initLog(@NonNull ReactInterface reactInterface) {
        //设置Log实现
        ReactLog.setLog(reactInterface.getLog());
        FLog.setLoggingDelegate(ReactLog.ReactLoggingDelegate);
        //debug模式下打印具体信息
        if (mDebugConfig != null && mDebugConfig.isDevMode()) {
            FLog.setMinimumLoggingLevel(Log.VERBOSE);
        }
    }

    /**
     * In dev mode, every React soft exception is rethrown as a `RuntimeException`, turning soft
     * errors into crashes during development. A new listener is added on each `init` call that
     * reaches this point.
     */
    private void initDebugExceptionListener() {
        if (mDebugConfig != null && mDebugConfig.isDevMode()) {
            ReactSoftException.addListener(new ReactSoftException.ReactSoftExceptionListener() {
                @Override
                public void logSoftException(String tag, Throwable t) {
                    throw new RuntimeException(t);
                }
            });
        }
    }

    /**
     * Throws `IllegalArgumentException` when either argument is null.
     */
    private static void checkParams(Application context, ReactInterface reactInterface) {
        if (context == null || reactInterface == null) {
            throw new IllegalArgumentException("ReactSDKEnvironment : context and reactInterface can not be null");
        }
    }


    private void initDownloader(Application context) {
        Downloader.init(context);
    }


    /**
     * Registers a factory rather than a client, so `createOkHttpClientBuilder` runs each time
     * React Native asks the provider for a client, not during `init`. A null builder therefore
     * throws at that later point.
     */
    private void initOkHttp(ReactInterface reactInterface) {
        OkHttpClientProvider.setOkHttpClientFactory(
                () -> {
                    OkHttpClient.Builder builder = reactInterface.createOkHttpClientBuilder();
                    if (builder == null) {
                        throw new RuntimeException("ReactInterface createOkHttpClientBuilder can't return null");
                    }
                    return builder.build();
                });
    }


    /**
     * A navigator is created only when a navigate config exists and enables SDK navigation;
     * otherwise `mNavigator` keeps its previous value, null on first init. A custom animator from
     * the config is preferred. Without one, the default table from `initNew` is used and the home
     * activity class is null.
     */
    private void initRouter(@NonNull ReactInterface reactInterface) {
        if (reactInterface.getNavigateConfig() != null && reactInterface.getNavigateConfig().enableSDKNavigate()) {
            RouterRegistry routerRegistry = RouterRegistry.init();
            new MainRouter(routerRegistry);
            if (reactInterface.getNavigateConfig().getNavigationAnimator() != null) {
                mNavigator = initNew(routerRegistry, reactInterface.getNavigateConfig().getNavigationAnimator(), null);
            } else {
                mNavigator = initNew(routerRegistry, null);
            }
        }
    }

    /**
     * Blocks the calling thread until `onReady` sets `isReady`. The unlocked read of the volatile
     * field is a fast path. The second check under the monitor matters because `onReady` sets the
     * flag and notifies inside the same monitor, so a notify cannot slip in between the check and
     * `wait()`. On interrupt, the interrupt status is restored and the method returns with
     * `isReady` possibly still false.
     */
    @MainProcess
    public void waitInitReady() {
        ReactLog.i(TAG, "waitInitReady " + ReactSDK.this);
        if (isReady) {
            ReactLog.i(TAG, "waitInitReady isReady true 0");
            return;
        }
        synchronized (ReactSDK.this) {
            if (isReady) {
                ReactLog.i(TAG, "waitInitReady isReady true 1");
                return;
            }
            try {
                ReactLog.i(TAG, "waitInitReady start wait");
                ReactSDK.this.wait();
                ReactLog.i(TAG, "isReady: %b, ", isReady);
            } catch (InterruptedException e) {
                ReactLog.e(TAG, "waitInitReady e: ", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 检查是否初始化完成,初始化完成后才允许调用其他接口
     *
     * @return 初始化完成为true，否则为false
     */
    @MainThread
    @MainProcess
    public boolean isReady() {
        return isReady;
    }

    /**
     * 申请react实例
     *
     * @param appName 需要获取的实例的业务名
     * @return {@link ReactRuntime} 获得到的实例，可为null
     */
    @MainThread
    @Nullable
    public ReactRuntime forkReactRuntime(@NonNull String appName) {
        UiThreadUtil.assertOnUiThread();
        // 还未初始化完成（isReady），直接返回null
        if (!SDKStateManager.INSTANCE.isReady()) {
            return null;
        }
        AppRecord inboxRecord = getAppRecord(appName);
        if (inboxRecord != null && inboxRecord.isValid()) {
            ProcessRecord pickProcess = getProcessRecord(inboxRecord);
            if (pickProcess != null) {
                return ReactManagerService.get().init(inboxRecord, pickProcess);
            }
        }
        return null;
    }

    /**
     * 申请react实例
     *
     * @param appRecord  业务信息
     * @param appProcess 进程信息
     * @return {@link ReactRuntime} 获得到的实例，可为null
     */
    @MainThread
    @Nullable
    public ReactRuntime forkReactRuntime(@NonNull AppRecord appRecord, @NonNull ProcessRecord appProcess) {
        UiThreadUtil.assertOnUiThread();
        // 还未初始化完成（isReady），直接返回null
        if (!SDKStateManager.INSTANCE.isReady()) {
            return null;
        }
        if (appRecord == null || appProcess == null || !appRecord.isValid()) {
            return null;
        }
        ReactLog.i(TAG, "forkReactRuntime: appRecord = " + appRecord + " processRecord = " + appProcess);
        return ReactManagerService.get().init(appRecord, appProcess);
    }

    /**
     * 获得当前已有的业务信息
     *
     * @param appName 需要的业务名
     * @return 返回的业务信息，可能为null
     */
    @Nullable
    public AppRecord getAppRecord(@NonNull String appName) {
        // 还未初始化完成（isReady），直接返回null
        if (!SDKStateManager.INSTANCE.isReady()) {
            return null;
        }
        return RpcClient.getInstance()
            .getService(mContext, IRemotePackageService.class)
                .getApp(appName);
    }

    /**
     * 将当前应有的业务插件信息列出
     *
     * @return 业务信息列表，可能为null
     */
    @Nullable
    public List<AppRecord> getAppRecords() {
        // 还未初始化完成（isReady），直接返回null
        if (!SDKStateManager.INSTANCE.isReady()) {
            return null;
        }
        return RpcClient.getInstance()
            .getService(mContext, IRemotePackageService.class)
                .getAppRecords();
    }

    /**
     * 把当前应有的最新业务插件信息列出 插件信息列表，可能为null
     */
    public List<AppRecord> getNewestAppRecords() {
        // 还未初始化完成（isReady），直接返回null
        if (!SDKStateManager.INSTANCE.isReady()) {
            return null;
        }
        return RpcClient.getInstance()
            .getService(mContext, IRemotePackageService.class)
                .getNewestAppRecords();
    }

    /**
     * 获得当前已有的进程信息
     *
     * @param appRecord 需要查找的业务信息
     * @return 尝试获得到的进程信息，可能为null
     */
    @AnyProcess
    @Nullable
    public ProcessRecord getProcessRecord(@NonNull AppRecord appRecord) {
        return RpcClient.getInstance().getService(mContext, IRemoteProcessService.class).getProcess(appRecord);
    }

    @AnyThread
    @AnyProcess
    public void openDebugActivity(Activity currentActivity) {
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, ReactDebugActivity.class));
        }
    }

    @MainThread
    @AnyProcess
    public void push(Activity activity, String url) {
        ReactLog.i(TAG, "push activity = " + activity + " url = " + url);

        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        NavigationPath navigationPath = NavigationPath.fromAppRL(url);
        mNavigator.push(activity, navigationPath, null,new PushOption());
    }

    @MainThread
    @AnyProcess
    public void push(Activity activity, String url, Map<String, ?> params) {
        this.push(activity, url, params, null);
    }

    @MainThread
    @AnyProcess
    public void push(Activity activity, String url, Map<String, ?> params, @Nullable PushOption option) {
        ReactLog.i(TAG, "push activity = " + activity + " url = " + url + " params = " + params);

        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        NavigationPath navigationPath = NavigationPath.fromAppRL(url);

        JsonObject jsonObject = GsonUtil.parseParamMap(params);
        if (option == null) {
            option = new PushOption();
        }
        mNavigator.push(activity, navigationPath, jsonObject, option);
    }

    @MainThread
    @AnyProcess
    public void push(Activity activity, String url, JsonObject jsonObject) {
        push(activity, url, jsonObject, null);
    }

    @MainThread
    @AnyProcess
    public void push(Activity activity, String url, @Nullable JsonObject jsonObject, @Nullable PushOption option) {
        ReactLog.i(TAG, "push activity = " + activity + " url = " + url + " JsonObject params = " + jsonObject);

        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        NavigationPath navigationPath = NavigationPath.fromAppRL(url);
        if (option == null) {
            option = new PushOption();
        }
        mNavigator.push(activity, navigationPath, jsonObject, option);
    }

    @MainThread
    @AnyProcess
    public void pop(Activity activity) {
        pop(activity, null);
    }

    @MainThread
    @AnyProcess
    public void pop(Activity activity, JsonObject jsonObject) {
        ReactLog.i(TAG, "pop activity = " + activity + " jsonObject = " + jsonObject);

        if (activity == null) {
            return;
        }

        mNavigator.pop(activity, jsonObject);
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public IReactInitListener getReactInitListener() {
        return mReactInitListener;
    }

    public IBaseConfig getConfig() {
        return mConfig;
    }

    public IAppInfo getAppInfo() {
        return mAppInfo;
    }

    public IDebugConfig getDebugConfig() {
        return mDebugConfig;
    }

    public ProcessConfig getProcessConfig() {
        return mProcessConfig;
    }

    public HotUpdateConfig getHotUpdateConfig() {
        return mHotUpdateConfig;
    }

    public NativeModuleCallExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    public ReactInstanceManagerConfig getReactInstanceManagerConfig() {
        return mReactInstanceManagerConfig;
    }

    public ReactInterface getReactInterface() {
        return mReactInterface;
    }

    public Application getContext() {
        return mContext;
    }

    /**
     * 绑定热更检查的监听
     * 确保开启配置{@link HotUpdateConfig#openHotfix()}
     */
    @AnyProcess
    @MainThread
    public void bindHotfixListener(@NonNull final IHotfixBundleStatusListener hotfixListener) {
        // The hotfix-switch check runs before the UI-thread assertion, so when hotfix is off this
        // returns quietly on any thread. The listener's `hashCode` is its id, so
        // `unBindHotfixListener` must be given the same instance, and two listeners with equal
        // hash codes share an id. The listener is wrapped in `RemoteHotfixListener` before being
        // handed to the remote package service.
        if (!ReactSDK.INSTANCE.getHotUpdateConfig().openHotfix()) {
            ReactLog.w(TAG, "bindHotfixListener: do not open hotfix switch in HotUpdateConfig");
            return;
        }
        UiThreadUtil.assertOnUiThread();

        if (hotfixListener == null) {
            ReactLog.w(TAG, "bindHotfixListener: hotfixListener = null");
            return;
        }
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        int listenId = hotfixListener.hashCode();
        ReactLog.i(TAG, "bindHotfixListener: callbackId=" + listenId);

        RemoteHotfixListener remoteHotfixListener = new RemoteHotfixListener(hotfixListener);
        RpcClient.getInstance()
                .getService(mContext, IRemotePackageService.class)
                .bindHotfixListener(listenId, remoteHotfixListener);
    }

    /**
     * 解绑定热更检查的监听
     * 确保开启配置{@link HotUpdateConfig#openHotfix()}
     */
    @AnyProcess
    @MainThread
    public void unBindHotfixListener(@NonNull IHotfixBundleStatusListener hotfixListener) {
        // Follows the same order of checks as `bindHotfixListener` and removes the binding by the
        // listener's `hashCode`.
        if (!ReactSDK.INSTANCE.getHotUpdateConfig().openHotfix()) {
            ReactLog.w(TAG, "unBindHotfixListener: do not open hotfix switch in HotUpdateConfig");
            return;
        }
        UiThreadUtil.assertOnUiThread();

        if (hotfixListener == null) {
            ReactLog.w(TAG, "unBindHotfixListener: hotfixListener = null");
            return;
        }
        // 还未初始化完成（isReady），直接返回
        if (!SDKStateManager.INSTANCE.isReady()) {
            return;
        }
        int listenId = hotfixListener.hashCode();
        ReactLog.i(TAG, "unBindHotfixListener: callbackId=" + listenId);

        RpcClient.getInstance()
                .getService(mContext, IRemotePackageService.class)
                .unBindHotfixListener(listenId);
    }

    @MainProcess
    public void addCheckUpdateListener(@NonNull CheckUpdateListener checkUpdateListener) {
        // Has no readiness check and registers directly with `PackageManagerService` in this
        // process.
        if (checkUpdateListener == null) {
            ReactLog.e(TAG, "addCheckUpdateListener:listener == null");
            return;
        }
        PackageManagerService.getInstance().addCheckUpdateListener(checkUpdateListener);
    }

    private IEventTrackListener mEventTrackListener;
    private IReactInitListener mReactInitListener;
    private ReactInterface mReactInterface;
    private IBaseConfig mConfig;
    private IAppInfo mAppInfo;
    private HotUpdateConfig mHotUpdateConfig;
    private ProcessConfig mProcessConfig;
    private IDebugConfig mDebugConfig;
    private NativeModuleCallExceptionHandler mExceptionHandler;
    private ReactInstanceManagerConfig mReactInstanceManagerConfig;
    /**
     * Set in `init`; every remote call passes it to `RpcClient`, so calls made before `init` pass
     * null.
     */
    private Application mContext;
    /**
     * Null until the first listener is queued and reset to null after `onReady` or `onError`. It
     * is only touched inside UI-thread callbacks.
     */
    private List<InitListener> mInitListenerList;

    private Navigator mNavigator;
    /**
     * Volatile so that the unlocked fast path in `waitInitReady` and the `isReady()` getter see
     * the write made in `onReady`.
     */
    private volatile boolean isReady;
}

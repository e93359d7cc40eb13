/*
 * Owns one React Native instance manager and the bundle loader that together serve a single mini
 * app, and drives loading, teardown, rebuild and silent hot update for it. Loading goes from
 * loadBundle through loadMainBundle, whose callbacks are wrapped by TrackedMainBundleListener for
 * event tracking, and on success into loadMiniAppBundle, whose integer result becomes render,
 * first-load, error and end notifications. When a React context initializes, a lifecycle listener
 * is attached to it, and its host-destroy callback may start a silent update. That update asks the
 * remote package service for the newest version, forces the update, refreshes the app record and
 * rebuilds the instance manager. It runs only when a reflected count of attached roots is zero and
 * no bundle load is in progress.
 */
package com.dalveren.react.sdk.reactmanager;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ReactRoot;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.debug.DebugManager;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.multi.LoadResultNotifier;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.tracker.EventTrackProxy;
import com.dalveren.react.sdk.tracker.TrackEventEnum;
import com.dalveren.react.sdk.util.CollectionUtil;
import com.dalveren.react.sdk.util.ReflectUtil;
import com.dalveren.react.sdk.util.TimestampUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zendarex.RpcClient;

public class ReactRuntime {

    private static final String TAG = "ReactRuntime";
    /**
     * Set-of-ReactRoot field of ReactInstanceManager, found by its type rather than its name once
     * per class load; null when the lookup threw.
     */
    private static final Field sAttachedReactRootsField;
    /**
     * Kept so initReactInstanceManager can log why the reflective lookup failed.
     */
    private static final Throwable sReactRootsFieldThrowable;
    private MultiBundleLoader multiBundleLoader;
    private ReactInstanceManager instanceManager;
    /**
     * Holds the manager's own set read through reflection, so its size follows live changes; it
     * must be cleared whenever instanceManager is replaced, or it would keep reporting the old
     * manager's roots.
     */
    private Set<ReactRoot> mAttachedReactRoots; // cache field to speed up.
    @Nullable
    private AppRecord appRecord;
    /**
     * Set while loadBundle works and read by canUpdate; volatile so reads outside the lock see the
     * latest value.
     */
    private volatile boolean isLoadingBundle;
    private final IRemotePackageService remotePackageService;

    static {
        // Results are gathered in locals so each static final is assigned exactly once, whether
        // the lookup succeeds or throws.
        Field reactRootField = null;
        Throwable th = null;
        try {
            reactRootField = ReflectUtil.getFieldByType(ReactInstanceManager.class,
                    Set.class, ReactRoot.class);
            reactRootField.setAccessible(true);
        } catch (Throwable throwable) {
            th = throwable;
            th.printStackTrace();
        }
        sAttachedReactRootsField = reactRootField;
        sReactRootsFieldThrowable = th;
    }

    /**
     * The remote package service is obtained before the manager is built; a null record leaves the
     * runtime unbound until bindApp.
     */
    public ReactRuntime(@Nullable AppRecord appRecord) {
        remotePackageService = RpcClient.getInstance().getService(ReactSDK.INSTANCE.getContext(),
                IRemotePackageService.class);
        this.appRecord = appRecord;
        initReactInstanceManager();
    }

    private String getAppName() {
        return appRecord != null ? appRecord.getName() : "";
    }

    /**
     * Rereads the record by the current name from the remote service, so after a forced update the
     * local record carries the new version; null when unbound.
     */
    private AppRecord getUpdatedAppRecord() {
        if (appRecord == null) {
            return null;
        }
        return remotePackageService.getApp(appRecord.getName());
    }

    private void initReactInstanceManager() {
        ReactLog.i(TAG, "initReactInstanceManager");
        if (ReactSDK.INSTANCE.getReactInitListener() != null) {
            ReactSDK.INSTANCE.getReactInitListener().beforeReactInit();
        }
        instanceManager = ReactInstanceManagerFactory.create(this);
        multiBundleLoader = new MultiBundleLoader();
        if (ReactSDK.INSTANCE.getReactInterface().isEnablePreloadReactRuntime()) {
            // common bundle 提前加载
            ReactLog.i(TAG, "initReactInstanceManager: PreloadReactRuntime");
            // The preload passes a null listener, so no result notification comes from this early
            // load.
            multiBundleLoader.loadMainBundle(null, instanceManager);
        }
        if (sAttachedReactRootsField == null) {
            // 反射失败
            ReactLog.e(TAG, "sAttachedReactRootsField is null", sReactRootsFieldThrowable);
        }
    }

    /**
     * End is notified in every case, after the other callbacks. Example: with no loader the
     * no-argument overload returns 1, giving error then end.
     */
    private void loadMiniAppBundle(@NonNull MultiBundleLoader.BundleLoaderListener listener) {
        ReactLog.i(TAG, "loadMiniAppBundle");
        int result = loadMiniAppBundle();
        // 3: 首次加载成功, 2: 已加载过, 其他: 失败
        if (result == 3) {
            LoadResultNotifier.notifyRender(listener);
            LoadResultNotifier.notifyFirstLoad(listener);
        } else if (result == 2) {
            LoadResultNotifier.notifyRender(listener);
        } else {
            LoadResultNotifier.notifyError(listener);
        }
        LoadResultNotifier.notifyEnd(listener);
    }

    /**
     * Any version difference counts, not only a higher one: a record at 5 with newest 4 still
     * returns true unless the app name is listed in disableSilentUpdateBundles.
     */
    private boolean needUpdate(int newestVersion) {
        if (appRecord == null) {
            return false;
        }
        // 不参与静默更新的 bundle 在 disableSilentUpdateBundles 配置
        List<String> disableSilentUpdateBundleList =
                ReactSDK.INSTANCE.getHotUpdateConfig().disableSilentUpdateBundles();
        String appName = appRecord.getName();
        if (!CollectionUtil.isEmpty(disableSilentUpdateBundleList) &&
                disableSilentUpdateBundleList.contains(appName)) {
            ReactLog.i(TAG, "needUpdate: %s is in disableSilentUpdateBundles", appName);
            return false;
        }
        return appRecord.getVersion() != newestVersion;
    }

    @MainThread
    @Hide
    public synchronized void destroy() {
        ReactLog.i(TAG, "destroy " + this);
        UiThreadUtil.assertOnUiThread();
        instanceManager.destroy();
        instanceManager = null;
        multiBundleLoader = null;
        appRecord = null;
        mAttachedReactRoots = null;
    }

    @Nullable
    public synchronized ReactContext getReactContext() {
        if (instanceManager == null) {
            return null;
        }
        return instanceManager.getCurrentReactContext();
    }

    /**
     * Returns -1 when the reflected field is missing or reading it throws, including after
     * destroy, when the manager passed in is null; canUpdate treats -1 as not zero, so no update
     * runs. The set is read lazily once and cached until reinitialize or destroy clears it.
     */
    public int getReactRootViewCount() {
        try {
            if (mAttachedReactRoots == null && sAttachedReactRootsField != null) {
                mAttachedReactRoots = (Set<ReactRoot>) (sAttachedReactRootsField.get(getInstanceManager()));
            }
            return mAttachedReactRoots != null ? mAttachedReactRoots.size() : -1;
        } catch (Throwable th) {
            ReactLog.e(TAG, "getReactRootViewCount", th);
            return -1;
        }
    }

    /**
     * Requires dev mode, a bound app and a non-empty debug IP registered for that app's name.
     */
    public boolean isEnableDebugMode() {
        // 打开debug 模式
        return ReactSDK.INSTANCE.getDebugConfig().isDevMode()
                && appRecord != null
                && !TextUtils.isEmpty(DebugManager.INSTANCE.getIP(appRecord.getName()));
    }

    public boolean isLoadMainBundleSuccess() {
        if (isEnableDebugMode()) {
            // 开发者模式，认为 main bundle 加载成功
            return true;
        }
        if (multiBundleLoader == null) {
            return false;
        }
        return multiBundleLoader.isLoadMainBundleSuccess();
    }

    @MainThread
    public synchronized void loadBundle(@NonNull final MultiBundleLoader.BundleLoaderListener loaderListener) {
        UiThreadUtil.assertOnUiThread();
        isLoadingBundle = true;
        //开发者模式
        if (isEnableDebugMode()) {
            LoadResultNotifier.notifyBegin(loaderListener);
            LoadResultNotifier.notifyRender(loaderListener);
            LoadResultNotifier.notifyEnd(loaderListener);
            isLoadingBundle = false;
            return;
        }
        LoadResultNotifier.notifyBegin(loaderListener);
        if (multiBundleLoader == null) {
            ReactLog.w(TAG, "load main bundle, fail multiBundleLoader == null");
            LoadResultNotifier.notifyError(loaderListener);
            LoadResultNotifier.notifyEnd(loaderListener);
            return;
        }
        // loadMainBundle wraps this listener again, so the common-load tracking event is reported
        // before these callbacks run.
        loadMainBundle(new MultiBundleLoader.MainBundleLoaderListener() {
            @Override
            public void onFail(String msg) {
                LoadResultNotifier.notifyError(loaderListener);
                LoadResultNotifier.notifyEnd(loaderListener);
                ReactLog.w(TAG, "load main bundle fail" + msg);
                isLoadingBundle = false;
            }

            @Override
            public void onLoadSuccess(boolean isFromCache) {
                ReactLog.i(TAG, "onLoadSuccess");
                loadMiniAppBundle(loaderListener);
                isLoadingBundle = false;
            }
        });
    }

    /**
     * Returns without calling bundleListener when no loader exists, so a caller that needs a
     * callback must check the loader first, as loadBundle does.
     */
    public void loadMainBundle(MultiBundleLoader.MainBundleLoaderListener bundleListener) {
        if (multiBundleLoader == null) {
            return;
        }
        MultiBundleLoader.MainBundleLoaderListener trackedListener =
                new TrackedMainBundleListener(bundleListener);
        ReactLog.i(TAG, "loadMainBundle");
        // The wrapper still runs in debug mode. Passing true as isFromCache makes it skip the
        // success event and forward directly.
        if (isEnableDebugMode()) {
            // 开发者模式，认为 main bundle 加载成功
            trackedListener.onLoadSuccess(true);
        } else {
            multiBundleLoader.loadMainBundle(trackedListener, instanceManager);
        }
    }

    /**
     * Reached from the host-destroy lifecycle callback; does nothing unless silent update is
     * switched on in the hot update config.
     */
    public void onAllReactActivitiesDestroyed() {
        if (ReactSDK.INSTANCE.getHotUpdateConfig().openSilentUpdate()) {
            // 页面销毁的时候，触发更新
            updateReactRuntime();
        }
    }

    @MainThread
    public synchronized void reinitialize() {
        ReactLog.i(TAG, "reinitialize: " + getAppName());
        UiThreadUtil.assertOnUiThread();
        mAttachedReactRoots = null;
        instanceManager.destroy();
        instanceManager = ReactInstanceManagerFactory.create(this);
        multiBundleLoader = new MultiBundleLoader();
    }

    @MainThread
    public synchronized void reloadBundle(MultiBundleLoader.BundleLoaderListener loaderListener) {
        UiThreadUtil.assertOnUiThread();
        reinitialize();
        loadBundle(loaderListener);
    }

    @MainThread
    @Hide
    public synchronized void updateReactRuntime(int newestVersion) {
        UiThreadUtil.assertOnUiThread();
        if (appRecord == null) {
            return;
        }
        if (needUpdate(newestVersion) && canUpdate()) {
            AppVersion appVersion = new AppVersion(appRecord.getName(), newestVersion);
            ReactLog.i(TAG, "updateReactRuntime: appVersion=" + appVersion);
            ArrayList<AppVersion> list = new ArrayList<>(1);
            list.add(appVersion);
            boolean updateResult = remotePackageService.forceUpdateApp(list);
            if (!updateResult) {
                ReactLog.w(TAG, "updateReactRuntime: update fail");
                return;
            }
            appRecord = getUpdatedAppRecord();
            reinitialize();
        }
    }

    @MainThread
    public int loadMiniAppBundle() {
        UiThreadUtil.assertOnUiThread();
        if (multiBundleLoader == null) {
            ReactLog.e(TAG, "loadMiniAppBundle: multiBundleLoader == null");
            return 1;
        }
        return multiBundleLoader.loadBundleByApp(appRecord, instanceManager, isEnableDebugMode());
    }

    /**
     * Updates using the first newest record whose name matches; with no match nothing happens. The
     * loop variable shadows the field, so the comparison uses the name captured before the loop.
     */
    private void updateReactRuntime() {
        if (appRecord == null) {
            ReactLog.w(TAG, "updateReactRuntime: appRecord == null");
            return;
        }
        List<AppRecord> list = remotePackageService.getNewestAppRecords();
        String appName = appRecord.getName();
        ReactLog.i(TAG, "updateReactRuntime: name=" + appName);
        for (AppRecord appRecord : list) {
            if (TextUtils.equals(appName, appRecord.getName())) {
                updateReactRuntime(appRecord.getVersion());
                break;
            }
        }
    }

    /**
     * True only when the reflected root count is exactly 0 and no bundle load is under way.
     */
    private boolean canUpdate() {
        return getReactRootViewCount() == 0 && !isLoadingBundle;
    }

    @Nullable
    public synchronized AppRecord getAppRecord() {
        return appRecord;
    }

    @Nullable
    public synchronized ReactInstanceManager getInstanceManager() {
        return instanceManager;
    }

    /**
     * Attached to each React context as it initializes; only onHostDestroy does more than log.
     */
    @NonNull
    private final LifecycleEventListener mReactActivityCounter =
            new LifecycleEventListener() {
                @Override
                public void onHostResume() {
                    ReactLog.i(TAG, "onHostResume runtime=%s, appName = %s",
                            ReactRuntime.this, getAppName());
                }

                @Override
                public void onHostPause() {
                    ReactLog.i(TAG, "onHostPause runtime=%s, appName = %s",
                            ReactRuntime.this, getAppName());
                }

                @Override
                public void onHostDestroy() {
                    ReactLog.i(TAG, "onHostDestroy runtime=%s, appName = %s",
                            ReactRuntime.this, getAppName());
                    ReactRuntime.this.onAllReactActivitiesDestroyed();
                }
            };
    /**
     * Exposed through the getter so the manager's creator can register it; a null context is
     * ignored.
     */
    @NonNull
    private final ReactInstanceManager.ReactInstanceEventListener mReactContextInitializedListener
            = (context) -> {
        ReactLog.i(TAG, "onReactContextInitialized context:%s, this:%s", context, this);
        if (context != null) {
            context.addLifecycleEventListener(mReactActivityCounter);
        }
    };

    @NonNull
    public ReactInstanceManager.ReactInstanceEventListener getReactContextInitializedListener() {
        return mReactContextInitializedListener;
    }

    public synchronized boolean isBindingApp() {
        return appRecord != null;
    }

    /**
     * The parameter shadows the field; it is compared with this.appRecord via equals, and a null
     * argument gives false.
     */
    public synchronized boolean isBindingThisApp(AppRecord appRecord) {
        return appRecord != null && appRecord.equals(this.appRecord);
    }

    /**
     * Needs both a live context, which is null after destroy, and a bound app record.
     */
    public boolean isRunning() {
        return getReactContext() != null && isBindingApp();
    }

    /**
     * Swaps the record without rebuilding the manager or loading anything.
     */
    public synchronized void bindApp(@NonNull AppRecord appRecord) {
        this.appRecord = appRecord;
    }

    /**
     * False only after destroy has cleared the manager; reinitialize recreates it.
     */
    public boolean isValid() {
        return instanceManager != null;
    }

    /**
     * Reports a common-bundle load event, then forwards to the wrapped listener, which may be
     * null. The start time is taken at construction on a monotonic clock, so the reported duration
     * runs from wrapping to the success callback.
     */
    public static class TrackedMainBundleListener implements MultiBundleLoader.MainBundleLoaderListener {

        private final long startTs;
        private final MultiBundleLoader.MainBundleLoaderListener listener;

        public TrackedMainBundleListener(MultiBundleLoader.MainBundleLoaderListener loaderListener) {
            listener = loaderListener;
            startTs = TimestampUtil.monotonicMillis();
        }

        @Override
        public void onFail(String msg) {
            // The finally block makes sure the wrapped listener is still called if building or
            // reporting the event throws; that exception still propagates afterwards.
            try {
                EventTrackProxy.get()
                        .with(TrackEventEnum.LoadBundle.COMMON_LOAD)
                        .appRecord(
                                ReactManagerService.get().getCommonAppRecord()
                        )
                        .bundleSizeByPath(
                                ReactManagerService.get().getCommonBundlePath()
                        )
                        .eventError(TrackEventEnum.ErrorCode.FAIL)
                        .report();
            } finally {
                if (listener != null) {
                    listener.onFail(msg);
                }
            }
        }

        @Override
        public void onLoadSuccess(boolean isFromCache) {
            // When isFromCache is true, no tracking event is sent and the listener is called
            // directly.
            if (isFromCache) {
                if (listener != null) {
                    listener.onLoadSuccess(isFromCache);
                }
                return;
            }
            // Success events carry a duration measured from startTs through eventEndWith; failure
            // events carry none.
            try {
                EventTrackProxy.get()
                        .with(TrackEventEnum.LoadBundle.COMMON_LOAD)
                        .appRecord(
                                ReactManagerService.get().getCommonAppRecord()
                        )
                        .bundleSizeByPath(
                                ReactManagerService.get().getCommonBundlePath()
                        )
                        .eventError(TrackEventEnum.ErrorCode.SUCCESS)
                        .eventEndWith(startTs)
                        .report();
            } finally {
                if (listener != null) {
                    listener.onLoadSuccess(isFromCache);
                }
            }
        }
    }

}

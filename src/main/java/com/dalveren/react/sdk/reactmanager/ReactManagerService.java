/*
 * Keeps a process-wide singleton registry of ReactRuntime objects and matches app records to them.
 * init returns a runtime already bound to the app, otherwise binds the first runtime not bound to
 * any app, otherwise creates and registers a new one. Preloading creates a runtime ahead of time,
 * and only while the registry is empty. The common app record is fetched through RpcClient from
 * IRemotePackageService and cached until it is null or invalid, supplying the common bundle path
 * and version. Creating, initializing and destroying runtimes assert that they run on the UI
 * thread.
 */
package com.dalveren.react.sdk.reactmanager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.tracker.InitializeSDKTrackEventData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zendarex.RpcClient;

public class ReactManagerService {

    private static final String TAG = "ReactManagerService";
    private static volatile ReactManagerService instance;

    /**
     * Every runtime created here, bound or not; lookups scan it in order and skip null entries.
     */
    private final List<ReactRuntime> reactRuntimes = new ArrayList<>(4);
    /**
     * ProcessRecord from the last init call with non-null arguments; null until then.
     */
    private ProcessRecord processRecord;
    /**
     * Cached common app record; getCommonAppRecord refetches it whenever it is null or invalid.
     */
    private AppRecord common;

    private ReactManagerService() {
    }

    /**
     * Constructs a runtime for the record and registers it; the caller gets it without a separate
     * bindApp call.
     */
    @MainThread
    private ReactRuntime createReactRuntime(@NonNull AppRecord appRecord) {
        UiThreadUtil.assertOnUiThread();
        ReactRuntime reactRuntime = new ReactRuntime(appRecord);
        reactRuntimes.add(reactRuntime);
        return reactRuntime;
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see a fully
     * constructed instance, and the lock ensures only one is created.
     */
    public static ReactManagerService get() {
        if (instance == null) {
            synchronized (ReactManagerService.class) {
                if (instance == null) {
                    instance = new ReactManagerService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first runtime not bound to any app, or null when every runtime is bound.
     */
    private ReactRuntime getLeisureReactRuntime() {
        for (ReactRuntime reactRuntime : reactRuntimes) {
            if (reactRuntime != null && !reactRuntime.isBindingApp()) {
                return reactRuntime;
            }
        }
        return null;
    }

    /**
     * 告知ReactManagerService预加载一个ReactRuntime
     */
    private void preloadOneReactRuntime(AppRecord appRecord) {
        ReactLog.i(TAG, "preloadOneReactRuntime");
        // Only preloads into an empty registry, so repeated calls never add a second runtime.
        if (reactRuntimes.size() == 0) {
            createReactRuntime(appRecord);
        }
    }

    @MainThread
    public void destroyAllReactRuntime() {
        UiThreadUtil.assertOnUiThread();
        // Only running runtimes are destroyed and removed, through the iterator to avoid
        // ConcurrentModificationException; runtimes that are not running stay in the list.
        Iterator<ReactRuntime> iterator = reactRuntimes.iterator();
        while (iterator.hasNext()) {
            ReactRuntime reactRuntime = iterator.next();
            if (reactRuntime.isRunning()) {
                reactRuntime.destroy();
                iterator.remove();
            }
        }
    }

    @MainThread
    public void destroyReactRuntime(ReactRuntime reactRuntime) {
        ReactLog.i(TAG, "destroyReactRuntime");
        // Null is logged and ignored before the thread assertion; a runtime that was never
        // registered is destroyed but leaves the list unchanged.
        if (reactRuntime == null) {
            ReactLog.w(TAG, "destroyReactRuntime: reactRuntime == null");
            return;
        }
        UiThreadUtil.assertOnUiThread();
        reactRuntime.destroy();
        reactRuntimes.remove(reactRuntime);
    }

    /**
     * Returns null, not an empty list, when no runtime is bound, so callers must null-check.
     */
    public List<AppRecord> getAllAppRecordInThisProcess() {
        List<AppRecord> app = null;
        for (ReactRuntime one : reactRuntimes) {
            if (null != one) {
                if (one.isBindingApp()) {
                    if (app == null) {
                        app = new ArrayList<>();
                    }
                    app.add(one.getAppRecord());
                }
            }
        }
        return app;
    }

    /**
     * Matches by reference identity of the ReactContext; a null context or no match yields null.
     */
    public AppRecord getAppRecord(ReactApplicationContext context) {
        if (context != null) {
            for (ReactRuntime one : reactRuntimes) {
                if (null != one) {
                    if (one.getReactContext() == context) {
                        return one.getAppRecord();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches over RPC on first use or once the cache is invalid; if the remote call returns null,
     * the next call tries again.
     */
    public AppRecord getCommonAppRecord() {
        if (common == null || !common.isValid()) {
            common = RpcClient.getInstance().getRemoteService(ReactSDK.INSTANCE.getContext(), IRemotePackageService.class).getApp("common");
        }
        return common;
    }

    public String getCommonBundlePath() {
        ReactLog.i(TAG, "getCommonBundlePath step1");
        // Called to refresh the common field, which is then rechecked because the remote record
        // may be null or invalid.
        getCommonAppRecord();
        if (common == null || !common.isValid()) {
            ReactLog.i(TAG, "getCommonBundlePath null");
            return null;
        }
        ReactLog.i(TAG, "getCommonBundlePath step2");
        return StorageUtil.getAppBundlePath(common);
    }

    public int getCommonBundleVersion() {
        getCommonAppRecord();
        // 0 is returned when no valid common record is available.
        if (common == null || !common.isValid()) return 0;
        return common.getVersion();
    }

    @Nullable
    public ReactContext getReactContext(@NonNull final AppRecord appRecord) {
        ReactRuntime runtime = getReactRuntime(appRecord);
        if (null != runtime) {
            return runtime.getReactContext();
        }
        return null;
    }

    public ReactInstanceManager getReactInstanceManager(AppRecord appRecord) {
        ReactRuntime runtime = getReactRuntime(appRecord);
        if (null != runtime) {
            return runtime.getInstanceManager();
        }
        return null;
    }

    /**
     * Returns the first runtime whose isBindingThisApp accepts the record, or null.
     */
    @MainThread
    @Nullable
    public ReactRuntime getReactRuntime(AppRecord appRecord) {
        for (ReactRuntime runtime : reactRuntimes) {
            if (runtime != null) {
                if (runtime.isBindingThisApp(appRecord)) {
                    return runtime;
                }
            }
        }
        return null;
    }

    /**
     * Example: a registry holds one runtime not bound to any app and app A arrives; isInit(A) is
     * false, getLeisureReactRuntime returns that runtime and bindApp(A) attaches A. App B then
     * finds no unbound runtime and gets a newly created one. processRecord is overwritten on every
     * call with non-null arguments, even when the app is already initialized.
     */
    @MainThread
    @Nullable
    public ReactRuntime init(AppRecord appRecord, ProcessRecord processRecord) {
        UiThreadUtil.assertOnUiThread();
        if (appRecord == null || processRecord == null) {
            ReactLog.w(TAG, "init: appRecord == null || processRecord == null ");
            return null;
        }
        this.processRecord = processRecord;
        if (!isInit(appRecord)) {
            ReactLog.i(TAG, "init: appRecord need init");
            ReactRuntime reactRuntime = getLeisureReactRuntime();
            if (reactRuntime != null) {
                reactRuntime.bindApp(appRecord);
                return reactRuntime;
            } else {
                return createReactRuntime(appRecord);
            }
        } else {
            return getReactRuntime(appRecord);
        }
    }

    /**
     * Same scan as getReactRuntime, reduced to whether any runtime binds the record.
     */
    public boolean isInit(AppRecord appRecord) {
        for (ReactRuntime runtime : reactRuntimes) {
            if (runtime != null) {
                if (runtime.isBindingThisApp(appRecord)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skipped entirely in dev mode; otherwise it preloads only inside a mini-app process when the
     * host enables it, then marks the preload for initialization tracking.
     */
    public void preloadReact() {
        if (ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
            return;
        }
        if (ProcessManagerService.isMiniAppProcess()) {
            if (ReactSDK.INSTANCE.getReactInterface().isEnablePreloadReactRuntime()) {
                preloadReact(null);
                InitializeSDKTrackEventData.markPreloadRuntime(true);
            }
        }
    }

    /**
     * Creates the runtime with the given record, which the no-argument preloadReact passes as
     * null.
     */
    public void preloadReact(AppRecord appRecord) {
        preloadOneReactRuntime(appRecord);
    }

    /**
     * Bundle and sandbox paths come straight from StorageUtil for any record, whether or not a
     * runtime is bound to it.
     */
    public String getAppBundlePath(AppRecord appRecord) {
        return StorageUtil.getAppBundlePath(appRecord);
    }

    public String getAppSandboxPath(AppRecord appRecord) {
        return StorageUtil.getAppSandboxPath(appRecord);
    }

    public ProcessRecord getProcessRecord() {
        return processRecord;
    }


    /**
     * Returns the registry's own list, so changes made through it change the registry directly.
     */
    public List<ReactRuntime> getReactRuntimes() {
        return reactRuntimes;
    }

}

package com.dalveren.react.sdk.multi;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.dalveren.react.sdk.constant.ReactSDKConstant;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the common bundle into a React instance once, then each mini app's bundle on top of it.
 */
public class MultiBundleLoader {
    private static final String TAG = "MultiBundleLoader";

    public static final int LOAD_FAIL = 1;
    public static final int LOAD_ALREADY = 2;
    public static final int LOAD_FIRST = 3;

    private final Set<String> loadedBundles = new HashSet<>();
    private volatile boolean mainBundleLoaded;

    public interface MainBundleLoaderListener {
        void onFail(String msg);

        void onLoadSuccess(boolean isFromCache);
    }

    public interface BundleLoaderListener {
        void onBeginLoading();

        void onEndLoading();

        void onFirstLoad();

        void onRender();

        void onUIError();
    }

    /**
     * The mini app a route path belongs to: the first segment after the RN prefix.
     * "rn/@shopee-rn/inbound/list" gives "inbound"; a path without the prefix gives its first
     * segment.
     */
    public static String getAppName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.indexOf(ReactSDKConstant.RN_PREFIX);
        String rest = index >= 0 ? path.substring(index + ReactSDKConstant.RN_PREFIX.length()) : path;
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    /**
     * Starts the instance (which runs the common bundle) unless it already runs; the listener
     * hears of success when the React context is ready.
     */
    public void loadMainBundle(final MainBundleLoaderListener listener, final ReactInstanceManager instanceManager) {
        if (instanceManager == null) {
            if (listener != null) {
                listener.onFail("instanceManager is null");
            }
            return;
        }
        if (instanceManager.getCurrentReactContext() != null) {
            mainBundleLoaded = true;
            if (listener != null) {
                listener.onLoadSuccess(true);
            }
            return;
        }
        instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                instanceManager.removeReactInstanceEventListener(this);
                mainBundleLoaded = true;
                if (listener != null) {
                    listener.onLoadSuccess(false);
                }
            }
        });
        try {
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.createReactContextInBackground();
            }
        } catch (Throwable t) {
            ReactLog.e(TAG, "loadMainBundle", t);
            if (listener != null) {
                listener.onFail(String.valueOf(t.getMessage()));
            }
        }
    }

    /**
     * True once the instance ran the common bundle.
     */
    public boolean isLoadMainBundleSuccess() {
        return mainBundleLoaded;
    }

    /**
     * Runs the app's bundle file in the instance: LOAD_FIRST the first time, LOAD_ALREADY when
     * this version already ran (or in debug mode, where the dev server serves everything),
     * LOAD_FAIL when there is no context or no bundle file.
     */
    public int loadBundleByApp(AppRecord appRecord, ReactInstanceManager instanceManager, boolean debug) {
        if (debug) {
            return LOAD_ALREADY;
        }
        if (appRecord == null || instanceManager == null) {
            return LOAD_FAIL;
        }
        ReactContext context = instanceManager.getCurrentReactContext();
        if (context == null || !context.hasActiveCatalystInstance()) {
            return LOAD_FAIL;
        }
        String key = appRecord.getName() + "@" + appRecord.getVersion();
        if (loadedBundles.contains(key)) {
            return LOAD_ALREADY;
        }
        String bundlePath = StorageUtil.getAppBundlePath(appRecord);
        if (bundlePath == null || !new File(bundlePath).isFile()) {
            ReactLog.e(TAG, "loadBundleByApp: bundle missing " + bundlePath);
            return LOAD_FAIL;
        }
        CatalystInstance catalystInstance = context.getCatalystInstance();
        catalystInstance.loadScriptFromFile(bundlePath, bundlePath, false);
        loadedBundles.add(key);
        return LOAD_FIRST;
    }
}

/*
 * Runs one React page inside a proxy activity. onCreate reads the page data and the app and
 * process records from the proxy's intent, forks the app's React runtime and asks it to load the
 * bundle. The loader's onRender callback then mounts the page's component in a ReactRootView
 * inside a FrameLayout container. Lifecycle, result, intent and back events that reach this page
 * are passed to the runtime's ReactInstanceManager, null-guarded because a missing runtime ends
 * onCreate early. Navigation results reach JS as a device event carrying this page's root tag.
 */
package com.dalveren.react.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationIntent;
import com.dalveren.navigator.interfaces.NavigationActivity;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.constant.ReactSDKConstant;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;

/**
 * A React page: it takes the page data from the intent, gets the app's React runtime, loads the
 * app's bundle and then starts the page's component in a root view inside mContainer.
 */
public class BaseReactActivity extends AbsPluginActivity implements IReactHost, NavigationActivity {
    private static final String TAG = "BaseReactActivity";

    /**
     * Null until onRender first mounts the page, and set back to null in onDestroy; the one-time
     * start and getReactTag both rely on that.
     */
    protected ReactRootView mReactRootView;
    protected ReactContainer mContainer;

    /**
     * Never null once onCreate has run, because fromJsonObject falls back to empty data instead of
     * returning null.
     */
    private ReactActivityData param;
    private AppRecord appRecord;
    /**
     * Null when forkReactRuntime found none; getInstanceManager then answers null and every
     * forwarding method skips its call.
     */
    private ReactRuntime reactRuntime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getProxyActivity().getIntent();
        // The Parcelable records are classes of this SDK, so the extras need the loader of
        // AppRecord before getParcelableExtra can unparcel them.
        intent.setExtrasClassLoader(AppRecord.class.getClassLoader());
        param = ReactActivityData.fromJsonObject(new NavigationIntent(intent).getData());
        appRecord = intent.getParcelableExtra(ReactSDKConstant.PARAM_APP_RECORD);
        ProcessRecord processRecord = intent.getParcelableExtra(ReactSDKConstant.PARAM_PROCESS_RECORD);
        mContainer = new ReactContainer(getProxyActivity());
        setContentView(mContainer);
        reactRuntime = ReactSDK.INSTANCE.forkReactRuntime(appRecord, processRecord);
        // With no runtime nothing can render: the error page names the requested module, this page
        // finishes, and reactRuntime stays null for the later callbacks.
        if (reactRuntime == null) {
            ReactLog.e(TAG, "no react runtime for " + appRecord);
            ErrorActivity.start(getProxyActivity(), param.getModuleName());
            getProxyActivity().finish();
            return;
        }
        reactRuntime.loadBundle(new MultiBundleLoader.BundleLoaderListener() {
            @Override
            public void onBeginLoading() {
            }

            @Override
            public void onEndLoading() {
            }

            @Override
            public void onFirstLoad() {
            }

            @Override
            public void onRender() {
                // The null check keeps a later onRender from mounting a second root view, and a
                // page that is already finishing is not mounted at all.
                if (mReactRootView == null && !getProxyActivity().isFinishing()) {
                    startReactApplication();
                }
            }

            @Override
            public void onUIError() {
                // Opens the error page over this one; this page is not finished here.
                ErrorActivity.start(getProxyActivity(), param.getModuleName());
            }
        });
    }

    /**
     * Starts the page's component with its props in a new root view.
     */
    public void startReactApplication() {
        // JS receives one string prop, propsString, holding the JSON text ("{}" when the page data
        // had none), which JS has to parse itself.
        Bundle initialProps = new Bundle();
        initialProps.putString("propsString", param.getPropsString());
        mReactRootView = new ReactRootView(getProxyActivity());
        // Expects reactRuntime to be set, which holds when this is called from onRender.
        mReactRootView.startReactApplication(reactRuntime.getInstanceManager(), param.getModuleName(), initialProps);
        mContainer.addView(mReactRootView);
    }

    /**
     * Called before the root view goes away with the page.
     */
    public void beforeRenderDestroy() {
    }

    @Override
    public void onResume() {
        // getInstanceManager is null when onCreate found no runtime, so the host events are
        // skipped then.
        ReactInstanceManager manager = getInstanceManager();
        if (manager != null) {
            // The proxy activity is passed as the default back handler too, so a back press that
            // JS leaves unhandled comes back to ProxyActivity.invokeDefaultOnBackPressed.
            manager.onHostResume(getProxyActivity(), getProxyActivity());
        }
    }

    @Override
    public void onPause() {
        ReactInstanceManager manager = getInstanceManager();
        if (manager != null) {
            manager.onHostPause(getProxyActivity());
        }
    }

    @Override
    public void onDestroy() {
        if (mReactRootView != null) {
            // The hook runs only when a root view was mounted, and before the unmount, so a
            // subclass still sees the live view.
            beforeRenderDestroy();
            // Unmounting precedes onHostDestroy, and clearing the field makes getReactTag answer 0
            // afterwards.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        ReactInstanceManager manager = getInstanceManager();
        if (manager != null) {
            manager.onHostDestroy(getProxyActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReactInstanceManager manager = getInstanceManager();
        if (manager != null) {
            manager.onActivityResult(getProxyActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        ReactInstanceManager manager = getInstanceManager();
        if (manager != null) {
            manager.onNewIntent(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        ReactInstanceManager manager = getInstanceManager();
        // Returning true tells ProxyActivity the press is handled, and React sends it to JS.
        // Before a React context exists, false is returned and the proxy performs a normal back.
        if (manager != null && manager.getCurrentReactContext() != null) {
            manager.onBackPressed();
            return true;
        }
        return false;
    }

    private ReactInstanceManager getInstanceManager() {
        return reactRuntime == null ? null : reactRuntime.getInstanceManager();
    }

    public ReactRuntime getReactRuntime() {
        return reactRuntime;
    }

    public AppRecord getAppRecord() {
        return appRecord;
    }

    public ReactActivityData getParam() {
        return param;
    }

    @NonNull
    public String getPageName() {
        // Falls back to "" so the NonNull promise holds for pages opened without a module name;
        // param itself must already be set by onCreate.
        return param.getModuleName() == null ? "" : param.getModuleName();
    }

    @Override
    public String getScreenName() {
        // Unlike getPageName, this tolerates a call before onCreate and answers null then.
        return param == null ? null : param.getModuleName();
    }

    /**
     * The root view that shows the page, null before it started.
     */
    public View getViewRef() {
        return mReactRootView;
    }

    @Override
    public int getReactTag() {
        // 0 means no root view, either before onRender or after onDestroy.
        return mReactRootView == null ? 0 : mReactRootView.getRootViewTag();
    }

    @Override
    public Context getContext() {
        return getProxyActivity();
    }

    /**
     * A popped page's data reaches JS as the "onNavigationResult" event of this page's root.
     */
    @Override
    public void onNavigationResult(int resultCode, String fromName, JsonObject data) {
        ReactInstanceManager manager = getInstanceManager();
        // Results that arrive before JS is running are dropped, not queued.
        if (manager == null || manager.getCurrentReactContext() == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("reactTag", getReactTag());
        result.addProperty("resultCode", resultCode);
        result.addProperty("fromName", fromName);
        result.add("data", data);
        // The payload is a JSON string, e.g.
        // {"reactTag":11,"resultCode":-1,"fromName":"Detail","data":{...}}. Every listener in the
        // runtime receives it, so JS compares reactTag with its own root's tag to find results
        // meant for it.
        manager.getCurrentReactContext()
                .getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onNavigationResult", result.toString());
    }

    /**
     * The page's content view. In dev mode a long press opens React's developer menu.
     */
    public class ReactContainer extends FrameLayout {
        public ReactContainer(Context context) {
            super(context);
        }

        /**
         * Does nothing outside dev mode and has to be called to enable the long press. As an inner
         * class, the listener reaches the enclosing page's instance manager, and it consumes the
         * long press even when there is no manager.
         */
        public void initDebugMenu() {
            if (!ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
                return;
            }
            setOnLongClickListener(v -> {
                ReactInstanceManager manager = getInstanceManager();
                if (manager != null) {
                    manager.showDevOptionsDialog();
                }
                return true;
            });
        }
    }
}

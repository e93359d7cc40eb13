package com.dalveren.react.sdk.bridge.modules.base;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.activity.IReactHostActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A native module whose work is done by a helper made per React host: the host is the page of the
 * current activity, and JS calls name it by the tag of its root view.
 */
public abstract class ReactBaseModule<T extends ReactBaseModuleHelper> extends ReactContextBaseJavaModule {
    private final Map<IReactHost, T> helpers = new WeakHashMap<>();

    public ReactBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract T initHelper(IReactHost host);

    /** The React page shown by the current activity, or null. */
    public IReactHost getCurrentHost() {
        Activity activity = getCurrentActivity();
        if (activity instanceof IReactHost) {
            return (IReactHost) activity;
        }
        if (activity instanceof IReactHostActivity
                && ((IReactHostActivity) activity).getPluginActivity() instanceof IReactHost) {
            return (IReactHost) ((IReactHostActivity) activity).getPluginActivity();
        }
        return null;
    }

    /** The helper of the current page, made on first use; null without a page. */
    public synchronized T getHelper() {
        IReactHost host = getCurrentHost();
        if (host == null) {
            return null;
        }
        T helper = helpers.get(host);
        if (helper == null) {
            helper = initHelper(host);
            if (helper != null) {
                helpers.put(host, helper);
            }
        }
        return helper;
    }

    /** Whether a call made from the root view with this tag is for the current page. */
    public boolean isMatchingReactTag(int reactTag) {
        IReactHost host = getCurrentHost();
        return host != null && host.getReactTag() == reactTag;
    }
}

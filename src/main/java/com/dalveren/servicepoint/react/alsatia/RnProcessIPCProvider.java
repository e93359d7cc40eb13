/*
 * Answers the IPC calls made from the React Native process, each by delegating to an app-wide
 * singleton: cookie storage, printer pre-connection, the activity stack, the floating view and the
 * page counter. The two calls that touch React runtimes are posted to the UI thread, one through
 * TransifyChangeTask and one through an inline Runnable. init does nothing, so no other call
 * depends on it running first.
 */
package com.dalveren.servicepoint.react.alsatia;

import android.content.Context;

import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.servicepoint.base.alsatia.provider.IRNProcessIPCProvider;

import java.util.ArrayList;

import app.print.PrintService;
import app.printer3.PrinterManager;

import logcore.Logger2;

import lifecycle.ActivityLifecycle;
import app.activity.ActivityStack;
import activity.FloatingManager;

import app.network.cookiejar.CookieJarManager;

// RN 进程相关IPC能力提供
public class RnProcessIPCProvider implements IRNProcessIPCProvider {
    private static final String TAG = "RnProcessIPCProvider";

    @Override
    public void init(Context application) {
    }

    @Override
    public void updateCookies(String url, ArrayList<String> cookies) {
        CookieJarManager.getInstance().setCookies(url, cookies);
    }

    @Override
    public String getCookies(String url) {
        return CookieJarManager.getInstance().getCookies(url);
    }

    @Override
    public void preConnectPrinter() {
        // Both pre-connects share one try, so if PrinterManager throws, PrintService is not tried;
        // any Throwable, errors included, is only logged at debug level.
        try {
            PrinterManager.getInstance().preConnect();
            PrintService.INSTANCE.preConnect(null);
        } catch (Throwable e) {
            Logger2.debug(TAG, "Connect BT printer exception: " + e.getMessage());
        }
    }

    @Override
    public void finishAllActivity() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void dismissTransifyFloating() {
        FloatingManager.getInstance().dismiss();
    }

    @Override
    public int getRunningPageNumber() {
        return ActivityLifecycle.getInstance().getPageCount();
    }

    @Override
    public void notifyTransifyChange(boolean isChange) {
        // The task captures the flag at call time and runs later on the UI thread.
        UiThreadUtil.runOnUiThread(new TransifyChangeTask(this, isChange));
    }

    @Override
    public void reInitSingleRuntime(String runtimeName) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReactSDK reactSDK = ReactSDK.INSTANCE;
                // forkReactRuntime can return null, so reinitialize runs only on a runtime that
                // was found; the lookup result is logged either way.
                ReactRuntime runtime = reactSDK.forkReactRuntime(runtimeName);
                Logger2.debug(TAG, "reInitSingleRuntime " + runtime);
                if (runtime != null) {
                    runtime.reinitialize();
                }
            }
        });
    }
}

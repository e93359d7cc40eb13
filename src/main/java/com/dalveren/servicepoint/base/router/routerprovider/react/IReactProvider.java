package com.dalveren.servicepoint.base.router.routerprovider.react;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

/**
 * ARouter service for the React Native runtime. Host activities forward their resume and pause
 * events through it.
 */
public interface IReactProvider extends IProvider {
    void initApplication(Application app);

    boolean isReady();

    boolean isRunning();

    void openReactPage(Activity activity, String bundleName, HashMap<String, ?> extras);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    int getBundleStatus(String bundleName);

    String getBundlePath(String bundleName);

    int getVersion();
}

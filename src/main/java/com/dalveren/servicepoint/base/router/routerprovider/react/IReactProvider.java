/*
 * Defines the routable contract for starting the React runtime from the Application, opening a
 * named bundle's page in an Activity with extra values, showing tip screens, and reading bundle
 * and app versions by bundle name.
 */
package com.dalveren.servicepoint.base.router.routerprovider.react;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

/**
 * ARouter service for the React Native runtime (ReactProviderImpl).
 */
public interface IReactProvider extends IProvider {
    void initReact(Application app);

    boolean isHotUpdateEnabled();

    boolean isPreloadEnabled();

    void openReactPage(Activity activity, String bundleName, HashMap<String, ?> extras);

    void showBundleTip(Activity activity);

    void showWebTestTip(Activity activity);

    int getBundleVersion(String bundleName);

    String getAppVersion(String bundleName);

    int getShopeePayBundleVersion();
}

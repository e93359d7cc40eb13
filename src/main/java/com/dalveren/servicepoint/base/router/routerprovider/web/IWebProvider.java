/*
 * ARouter service interface for web pages: URL lookup by key, binding a web lifecycle to an
 * activity and lifecycle owner, opening a URL from any Context with a Bundle, and the web Route.
 */
package com.dalveren.servicepoint.base.router.routerprovider.web;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalveren.navigator.routing.Route;

public interface IWebProvider extends IProvider {
    String getWebUrl(String key);

    void bindWebLifecycle(FragmentActivity activity, LifecycleOwner lifecycleOwner);

    void openWebPage(Context context, String url, Bundle bundle);

    Route getWebRoute();
}

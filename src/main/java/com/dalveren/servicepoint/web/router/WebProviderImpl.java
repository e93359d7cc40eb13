/*
 * Exposes the web layer through an ARouter-registered provider. Pages open through the hybrid
 * manager, and each call to getWebRoute returns a new WebRoute. Offline resources are bound to an
 * activity and lifecycle owner, and page versions come from offline resource info.
 */
package com.dalveren.servicepoint.web.router;

import offline.OfflineManager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.web.WebRoute;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.sc.offline.net.bean.OfflineInfo;
import com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider;

import offline.webresource.OfflineWebResourceManager;

import app.hybrid.HybridManager;

@Route(path = "/hybrid/provider/hybrid")
public class WebProviderImpl implements IWebProvider {

  @Override
  public void init(Context context) {
  }

  @Override
  public void openWebPage(Context context, String url, Bundle params) {
    HybridManager.INSTANCE.openUrl(context, url, params);
  }

  @Override
  public String getWebUrl(String pageUrl) {
    // Despite the name, this returns the version of the current offline package for the page URL,
    // or an empty string when there is no current entry.
    String version = "";
    OfflineInfo offlineInfo = OfflineWebResourceManager.INSTANCE.getOfflineInfo(pageUrl, false);
    if (offlineInfo.getCur() != null) {
      version = offlineInfo.getCur().getVersion();
    }
    return version;
  }

  @Override
  public com.dalveren.navigator.routing.Route getWebRoute() {
    return new WebRoute();
  }

  @Override
  public void bindWebLifecycle(FragmentActivity activity, LifecycleOwner owner) {
    OfflineManager.bindToLifecycle(activity, owner);
  }
}

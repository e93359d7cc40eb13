/*
 * Gives other modules, through an ARouter path, an Intent that starts the splash activity from the
 * application context.
 */
package com.dalveren.servicepoint.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.servicepoint.SplashActivity;
import com.dalveren.servicepoint.base.router.routerprovider.app.IAppProvider;

import app.json.AppUtils;

@Route(path = "/app/provider/app")
public class AppProviderImpl implements IAppProvider {

  @Override
  public void init(Context context) {
    // 这里不需要什么初始化动作
  }

  @Override
  public Intent createIntent() {
    // The Intent carries no extras or flags; callers add whatever the launch needs.
    return new Intent(AppUtils.getAppContext(), SplashActivity.class);
  }
}

/*
 * Registers under an ARouter path a provider that supplies the home screen route and reports
 * whether the home screen is open. getHomeRoute builds a new anonymous Route on each call that
 * pairs the path "home" with HomeActivity, and hasShowHomePage reuses that route's activity class.
 */
package com.dalveren.servicepoint.home.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.navigator.routing.path.Path;
import com.dalveren.navigator.routing.path.SimplePath;
import com.dalveren.servicepoint.base.router.routerprovider.home.IHomeProvider;

import app.activity.ActivityStack;

/**
 * 首页服务提供者实现类
 */
@Route(path = "/home/provider/home")
public class HomeProviderImpl implements IHomeProvider {

  @Override
  public void init(Context context) {
    
  }

  @Override
  public com.dalveren.navigator.routing.Route getHomeRoute() {
    // 创建一个匿名实现类，提供路径和Activity
    return new com.dalveren.navigator.routing.Route() {
      @Override
      public Path getPath() {
        return new SimplePath("home");
      }

      @Override
      public Class<? extends Activity> getActivity() {
        return com.dalveren.servicepoint.home.ui.activity.HomeActivity.class;
      }
    };
  }

  @Override
  public boolean hasShowHomePage() {
    // A route is built here only to read its activity class, which is then looked up in the app's
    // activity stack.
    return ActivityStack.getInstance().hasActivity(getHomeRoute().getActivity());
  }
}

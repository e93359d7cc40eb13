/*
 * Fills HomeActivity's @Autowired loginProvider by building the "/login/provider/login" route and
 * casting what navigation returns. Before that it stores a SerializationService lookup in its own
 * field.
 */
package com.dalveren.servicepoint.home.ui.activity;

import launcher.ArouterCore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

public class HomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService =
        ArouterCore.getInstance().getService(SerializationService.class);
    HomeActivity substitute = (HomeActivity)target;
    substitute.loginProvider = (ILoginProvider) ArouterCore.getInstance().build("/login/provider/login").navigation();
  }
}

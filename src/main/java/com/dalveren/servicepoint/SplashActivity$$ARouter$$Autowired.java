/*
 * Field injector for SplashActivity. It looks up the serialization service and stores it, then
 * sets the activity's loginProvider to the result of navigating to the "/login/provider/login"
 * route.
 */
package com.dalveren.servicepoint;

import arouter.ArouterCore;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

public class SplashActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ArouterCore.getInstance().getService(SerializationService.class);
    // The cast throws ClassCastException if inject is given anything other than a SplashActivity.
    SplashActivity substitute = (SplashActivity)target;
    substitute.loginProvider = (ILoginProvider) ArouterCore.getInstance().build("/login/provider/login").navigation();
  }
}

package com.dalveren.luban;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.remoteconfig.RemoteConfigCcmsProvider;
import app.uploader.ObroVexProviderImpl;

/**
 * Application base of the monitoring SDK: it starts LuBanSDK with the app (attachBaseContext, then
 * onCreate), in debug mode when the app is debuggable. deAppId is the app's id at the SDK's backend.
 */
public class LuBanApplication extends Application {
    public final int deAppId;

    public LuBanApplication(int deAppId) {
        this.deAppId = deAppId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        boolean debug = (base.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LuBanSDK.onApplicationAttachBaseContext(this, base,
                new LuBanSDK.Config.Builder().appId(deAppId).debug(debug).forPublic(!debug)
                        .obroVex(new ObroVexProviderImpl()).ccms(new RemoteConfigCcmsProvider()).build(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LuBanSDK.onApplicationCreate(this);
    }
}

/*
 * Application subclass that gives BaseApplication fixed values: environment index 4, a constant
 * channel string, and SplashActivity's class name as the app name.
 */
package com.dalveren.servicepoint;

import androidx.annotation.NonNull;

import app.core.BaseApplication;

public class SPApplication extends BaseApplication {

    @Override
    public int getEnvironmentIndex() {

        return 4;
    }

    @Override
    @NonNull
    public String getChannel() {
        return "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public String getAppName() {
        return SplashActivity.class.getName();
    }


}

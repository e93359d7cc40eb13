/*
 * Application subclass that stores the application context in a static field when created, so it
 * can be read without an instance, and holds a static flag that starts true and is read and
 * written through isEnabled and setEnabled.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalveren.luban.LuBanApplication;

import logcore.Logger2;

public class MainApplication extends LuBanApplication {
  @SuppressLint("StaticFieldLeak")
  public static Context mContext = null;
  public static boolean mShowHomeAd = true;

  @Override
  public void onCreate() {
    super.onCreate();
    // Until onCreate runs, mContext and so getContext stay null.
    mContext = getApplicationContext();
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    Logger2.info("App", "onTerminate");
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // The level is logged exactly as the system passed it.
    Logger2.info("App", "onTrimMemory:" + level);
  }

  public MainApplication() {
    super(0);
  }

  public static Context getContext() {
    return mContext;
  }

  public static boolean isEnabled() {
    return mShowHomeAd;
  }

  public static void setEnabled(boolean showHomeAd) {
    MainApplication.mShowHomeAd = showHomeAd;
  }
}

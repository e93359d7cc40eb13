package app.react;

import com.dalveren.servicepoint.SPApplication;

/** The app as a device starts it: a device gives every app a native library folder, Robolectric's app has none (SoLoader reads it at ReactSDK.init). */
public class DeviceLikeApplication extends SPApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}

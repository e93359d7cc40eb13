package app;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host (Robolectric) starts the app as a device does (robolectric.properties applies it to every run): before the
 * Application's onCreate, a device has given the app an ANDROID_ID, a native library folder and a process named after
 * the package, and has created the manifest's content providers of that process, in their init order. Robolectric
 * gives none of these.
 */
@Implements(Instrumentation.class)
public class ShadowDeviceInstrumentation extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        }
        ApplicationInfo application = app.getApplicationInfo();
        application.nativeLibraryDir = app.getFilesDir().getPath();
        if (application.processName == null) {
            application.processName = app.getPackageName();
        }
        ProviderInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        List<ProviderInfo> providers = new ArrayList<>();
        for (ProviderInfo info : declared == null ? new ProviderInfo[0] : declared) {
            if (info.enabled && (info.processName == null || info.processName.equals(application.processName))) {
                providers.add(info);
            }
        }
        providers.sort(Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
        for (ProviderInfo info : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(app, info);
            for (String authority : info.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
        app.onCreate();
    }
}

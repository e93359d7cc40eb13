package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host (Robolectric) starts the app as a device does (robolectric.properties applies it to every run): before the
 * Application's onCreate, a device has given the app an ANDROID_ID, a native library folder and a process named after
 * the package, and has created the manifest's content providers of that process, in their init order. Later, a bind
 * to one of the app's own services creates it and hands its binder to the connection. Robolectric does none of these.
 */
@Implements(Instrumentation.class)
public class ShadowDeviceInstrumentation extends ShadowInstrumentation {

    private final Map<String, IBinder> binders = new HashMap<>();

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

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null || !app.getPackageName().equals(resolved.serviceInfo.packageName)) {
            return super.bindService(intent, connection, flags);
        }
        // As a device does, the service is created on the main thread and connected after the call returns.
        String name = resolved.serviceInfo.name;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!binders.containsKey(name)) {
                try {
                    Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                    binders.put(name, service.onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binders.get(name));
            super.bindService(intent, connection, flags);
        });
        return true;
    }
}

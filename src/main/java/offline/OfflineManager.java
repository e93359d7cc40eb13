/*
 * Builds the offline web-resource configuration at startup and hands it to the shared
 * OfflineWebResourceManager singleton. Later region changes and remote-config fetches keep that
 * manager in step. Page URLs pass through an interceptor that maps directory-style paths to their
 * index.html. The version of the package currently held is logged and attached to crash reports.
 * initOffline must run before refreshOffline or bindToLifecycle, since both act on the manager it
 * initialises.
 */
package offline;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.dalveren.sc.offline.Env;
import com.dalveren.sc.offline.net.bean.OfflineInfo;

import app.core.BaseApplication;
import app.core.EnvironmentManager;
import app.device2.DeviceId;

import app.offline3.OfflineConfig;

import crash.CrashService;

import offline.webresource.OfflineWebResourceManager;

import intercept.UrlInterceptor;

import logcore.Logger2;

import region.RegionManager;

import app.device2.AppInfo;
import app.json.AppUtils;
import app.remoteconfig.RemoteConfig;

import java.util.HashSet;

public class OfflineManager {

    public static void initOffline() {
        // The app's offline package, read back below. The tree has no access key for the version
        // service: it is a setting (-Dsp.offline.key).
        HashSet<OfflineConfig.AppInitConfig> appIds = new HashSet<>();
        appIds.add(new OfflineConfig.AppInitConfig("spx-asset-app-tw", System.getProperty("sp.offline.key", "")));
        // Region, app version, environment and device id are read once here; only the region is
        // pushed again later, through the region change listener below.
        OfflineConfig config = new OfflineConfig.Builder()
                .withAppIds(appIds)
                .withRegion(RegionManager.getInstance().getRegion())
                .withAppVersion(AppInfo.getVersionName(AppUtils.getAppContext()))
                .withEnv(getEnv())
                .withDeviceId(DeviceId.getDeviceId(AppUtils.getAppContext()))
                .withUrlInterceptor(new UrlInterceptor() {
                    @Override
                    public @NonNull
                    String intercept(@NonNull String url) {
                        Uri uri = Uri.parse(url);
                        String path = uri.getEncodedPath();
                        // Only the encoded path is replaced, so query and fragment are kept; for
                        // example /a/b becomes /a/b/index.html, while /a/b/app.js is returned
                        // unchanged.
                        if (path != null && shouldAppendIndex(path)) {
                            return uri.buildUpon().encodedPath(String.format("%s/index.html", path)).build().toString();
                        }
                        return url;
                    }
                })
                .withVersionUpdateListener(new OfflinePkgVersionUpdateListener())
                .withCustomNetApi(new SpOfflineNewApi())
                .withUseOffline(RemoteConfig.getInstance().isOfflinePkgToggle())
                .build();

        OfflineWebResourceManager.INSTANCE.init(BaseApplication.getApplication(), config);

        // Each region change makes the manager refresh for the region then current.
        RegionManager.getInstance().addChangeListener(OfflineManager::refreshOffline);
        // The global switch follows the remote config's sp_offline_pkg_toggle after each fetch.
        RemoteConfig.getInstance().addListener(() ->
                OfflineWebResourceManager.INSTANCE.setUseOffline(RemoteConfig.getInstance().isOfflinePkgToggle()));

        OfflineInfo offlineInfo = OfflineWebResourceManager.INSTANCE.getOfflineInfo("spx-asset-app-tw", false);
        String version = "";
        // When getCur() is null the version stays empty, so the log line and the crash key both
        // carry an empty string.
        if (offlineInfo.getCur() != null) {
            version = offlineInfo.getCur().getVersion();
        }
        Logger2.info("offline version " + version);
        CrashService.getInstance().setCustomKey("offline_version", version);
    }

    public static boolean shouldAppendIndex(String path) {
        return isDirectoryPath(path);
    }

    public static boolean isDirectoryPath(String path) {
        // String.split drops trailing empty strings, so "/a/b/" checks "b" and counts as a
        // directory, "/" gives an empty array and returns false, and "" gives one empty element,
        // which counts as a directory.
        String[] folds = path.split("/");
        int size = folds.length;
        // only check last item. if last item has "." ,it's file, otherwise it is directory
        return size > 0 && !folds[size - 1].contains(".");
    }

    public static Env getEnv() {
        // Codes 1 to 4 map to named environments; any other value falls back to TEST.
        switch (EnvironmentManager.getEnvironment()) {
            case 1:
                return Env.UAT;
            case 2:
                return Env.STAGE;
            case 3:
                return Env.LIVE;
            case 4:
                return Env.STABLE;
            default:
                return Env.TEST;
        }
    }

    public static void bindToLifecycle(FragmentActivity context, LifecycleOwner configProvider) {
        OfflineWebResourceManager.INSTANCE.bindLifecycle(context, configProvider);
    }

    public static void refreshOffline() {

        // Reads the region at call time, the same path taken by the region change listener
        // registered in initOffline.
        OfflineWebResourceManager.INSTANCE.refresh(RegionManager.getInstance().getRegion());
    }
}

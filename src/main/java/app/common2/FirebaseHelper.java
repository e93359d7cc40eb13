package app.common2;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import app.core.EnvironmentManager;
import app.region.RegionConfig;
import crash.CrashService;

/**
 * Starts Firebase for the app and adds the keys that tell, in a crash report, which build,
 * environment and region the app ran with.
 */
public class FirebaseHelper {

    public static void initFirebase(Context context) {
        FirebaseApp.initializeApp(context);
    }

    public static void addCrashReportKeys() {
        CrashService crashService = CrashService.getInstance();
        crashService.setCustomKey("version", EnvironmentManager.getVersionName());
        crashService.setCustomKey("environment", EnvironmentManager.getEnvironmentName());
        RegionConfig regionConfig = EnvironmentManager.getRegionConfig();
        crashService.setCustomKey("region", regionConfig == null ? "" : regionConfig.getRegion());
    }
}

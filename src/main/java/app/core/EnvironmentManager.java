/*
 * Resolves the environment and the region config that decide which server URLs the app uses. The
 * environment is read from the service-point store only in dev mode; otherwise it is fixed at 3,
 * shown as live. setRegion stores a region number, builds the matching RegionConfig into a static
 * field and notifies RegionManager. The URL getters read that field, so setRegion must run before
 * any of them. isDevMode returns false, so the store-backed dev branches are not taken.
 */
package app.core;

import region.RegionManager;
import app.region.BrazilConfig;
import app.region.IndonesiaConfig;
import app.region.MalaysiaConfig;
import app.region.PhilippinesConfig;
import app.region.RegionConfig;
import app.region.SingaporeConfig;
import app.region.TaiwanConfig;
import app.region.ThailandConfig;
import app.region.VietnamConfig;
import app.servicepoint.CacheStores;
import scanmode.ModeRegistry;

/**
 * desc : 环境类
 */
public class EnvironmentManager {

//    环境取值：
//    -1：fte
//    0：test
//    1：uat
//    2：staging
//    3：live（默认）
//    4：stable
    public final static boolean testBuild = ModeRegistry.getMode() != 100 && ModeRegistry.getMode() != 0;
    /**
     * Null until setRegion runs. In the non-dev path each URL getter dereferences it directly.
     */
    public static RegionConfig regionConfig;

    public static String getVersionName() {
        return "2.5.8";
    }

    /**
     * Only persists the value in dev mode; otherwise the call has no effect, and getEnvironment
     * keeps returning 3.
     */
    public static void setEnvironment(int environment) {
        if (isDevMode()) {
            CacheStores.getServicePointStore().putInt("env", environment);
        }
    }

    public static void setRegion(int region) {
        if (isDevMode()) {
            // In dev mode a previously stored region wins and the argument is only the fallback.
            // For example, with 5 stored, setRegion(2) yields VietnamConfig. Outside dev mode the
            // argument is used as given.
            region = CacheStores.getServicePointStore().getInt("region", region);
        }
        CacheStores.getServicePointStore().putInt("region", region);
        regionConfig = createRegionConfig(region);
        RegionManager.getInstance().notifyRegionChanged();
    }

    /**
     * Defaults to 3 when nothing is stored under "env".
     */
    public static int getEnvironment() {
        if (isDevMode()) {
            return CacheStores.getServicePointStore().getInt("env", 3);
        } else {
            return 3;
        }
    }

    public static String getEnvironmentName() {
        // Unknown values fall to "live" with 3. For example, 7 returns "live" and 4 returns
        // "stable".
        switch (getEnvironment()) {
            case -1:
                return "fte";
            case 0:
                return "test";
            case 1:
                return "uat";
            case 2:
                return "staging";
            case 4:
                return "stable";
            case 3:
            default:
                return "live";
        }
    }

    public static boolean isDefaultEnvironment() {
        return getEnvironment() == 3;
    }

    /**
     * Constant false, so every branch here guarded by it takes its non-dev path.
     */
    public static boolean isDevMode() {
        return false;
    }

    public static boolean isTestBuild() {
        return testBuild;
    }

    public static RegionConfig getRegionConfig() {
        return regionConfig;
    }

    public static String getBaseUrl() {
        // The custom "fte" URL is used only in dev mode with environment -1, and an unset key
        // yields "". Otherwise the region config picks the URL for the current environment.
        if (isDevMode() && getEnvironment() == -1) {
            return CacheStores.getServicePointStore().getString("fte", "");
        } else {
            return regionConfig.getWebUrl(getEnvironment());
        }
    }

    public static String getNotificationUrl() {
        // Same rule as getBaseUrl, but reads its own "notification_fte" key.
        if (isDevMode() && getEnvironment() == -1) {
            return CacheStores.getServicePointStore().getString("notification_fte", "");
        } else {
            return regionConfig.getBasicSpxUrl(getEnvironment());
        }
    }

    public static String getServiceUrl() {
        // Shares the "fte" key with getBaseUrl, so in dev fte mode both return the same custom
        // URL.
        if (isDevMode() && getEnvironment() == -1) {
            return CacheStores.getServicePointStore().getString("fte", "");
        } else {
            return regionConfig.getSpxUrl(getEnvironment());
        }
    }

    public static RegionConfig createRegionConfig(int region) {
        // Region 1 and any unmapped value both give IndonesiaConfig. For example, 0 or 9 gives
        // Indonesia, 8 gives Brazil.
        switch (region) {
            case 1:
                return new IndonesiaConfig();
            case 2:
                return new MalaysiaConfig();
            case 3:
                return new ThailandConfig();
            case 4:
                return new PhilippinesConfig();
            case 5:
                return new VietnamConfig();
            case 6:
                return new SingaporeConfig();
            case 7:
                return new TaiwanConfig();
            case 8:
                return new BrazilConfig();
            default:
                return new IndonesiaConfig();
        }
    }


}

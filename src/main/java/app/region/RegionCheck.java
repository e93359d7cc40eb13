package app.region;

import app.core.EnvironmentManager;

/**
 * Region tests on the config that EnvironmentManager.setRegion chose. Before a region is set no
 * region matches.
 */
public class RegionCheck {

    private static boolean isRegion(String region) {
        RegionConfig config = EnvironmentManager.getRegionConfig();
        return config != null && region.equals(config.getRegion());
    }

    public static boolean isTaiwanLegacy() {
        return isRegion("TW");
    }

    public static boolean isTaiwanCheck() {
        return isRegion("TW");
    }

    /** Taiwan, or a test build. */
    public static boolean isTaiwanOrFlagged() {
        return isRegion("TW") || EnvironmentManager.isTestBuild();
    }

    public static boolean isIndonesiaCheck() {
        return isRegion("ID");
    }

    public static boolean isBrazilAlt() {
        return isRegion("BR");
    }

    public static boolean isNotBrazil() {
        return !isRegion("BR");
    }
}

package app.region;

import java.util.Locale;

/**
 * The settings of one region the app serves: its codes, name, languages and the service hosts per
 * environment (-1 fte, 0 test, 1 uat, 2 staging, 3 live, 4 stable; see EnvironmentManager).
 */
public abstract class RegionConfig {
    private final String region;
    private final String regionName;
    private final String defaultLanguage;

    public RegionConfig(String region, String regionName, String defaultLanguage) {
        this.region = region;
        this.regionName = regionName;
        this.defaultLanguage = defaultLanguage;
    }

    /** Upper-case region, e.g. "ID". */
    public String getRegion() {
        return region;
    }

    public String getRegionCode() {
        return region;
    }

    /** Lower-case country code, e.g. "id". */
    public String getCountryCode() {
        return region.toLowerCase(Locale.ROOT);
    }

    public String getRegionName() {
        return regionName;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getLanguage() {
        return defaultLanguage;
    }

    /** Host of the risk service in staging and live. */
    public String getHost() {
        return "df." + getCountryCode() + ".example";
    }

    public String getWebUrl(int environment) {
        return url("sp", environment);
    }

    public String getSpxUrl(int environment) {
        return url("spx", environment);
    }

    public String getBasicSpxUrl(int environment) {
        return url("basic-spx", environment);
    }

    private String url(String service, int environment) {
        // One setting points every service of every region at a local backend (the stand-in in
        // stubs/backend, see README): -Dsp.backend.url=http://127.0.0.1:8765/
        String localBackend = System.getProperty("sp.backend.url");
        if (localBackend != null && !localBackend.isEmpty()) {
            return localBackend;
        }
        return "https://" + service + envPart(environment) + "." + getCountryCode() + ".example/";
    }

    /** "" for live and unknown values, else ".test", ".uat", ".staging", ".stable" or ".fte". */
    private static String envPart(int environment) {
        switch (environment) {
            case -1:
                return ".fte";
            case 0:
                return ".test";
            case 1:
                return ".uat";
            case 2:
                return ".staging";
            case 4:
                return ".stable";
            default:
                return "";
        }
    }
}

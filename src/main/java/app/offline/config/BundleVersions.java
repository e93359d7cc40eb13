/*
 * Collects version data into a VersionInfo: the app's version name and code from ConfigHolder,
 * plus, for two bundle names, both the embedded bundle version from the config and the version the
 * ReactSDK app record reports.
 */
package app.offline.config;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.sc.android.business.react.module.logger.bean.VersionInfo;

public final class BundleVersions {

    public static String getAppVersion(String appName) {
        AppRecord record = ReactSDK.INSTANCE.getAppRecord(appName);
        // A missing record yields the literal "error" instead of null, so callers always get a
        // printable string.
        return record != null ? String.valueOf(record.getVersion()) : "error";
    }

    public static VersionInfo buildVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();
        ConfigHolder holder = ConfigHolder.INSTANCE;

        versionInfo.setAppVersion(holder.getConfig().getVersionName());
        versionInfo.setEmbedBundleVersion(holder.getConfig().getBundleVersion("spx-sp-rn"));
        versionInfo.setEmbedShopeePayBundleVersion(holder.getConfig().getBundleVersion("shopeepay"));

        versionInfo.setUseBundleVersion(getAppVersion("spx-sp-rn"));
        versionInfo.setUseShopeePayBundleVersion(getAppVersion("shopeepay"));
        versionInfo.setUseShopeePayBundleVersionNumber(holder.getConfig().getVersionCode());

        return versionInfo;
    }

}

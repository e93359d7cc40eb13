/*
 * Derives a numeric version code from the version name and gathers app, device, locale and risk
 * data into an ApplicationData object. buildAppData calls getVersionCode and passes its result on
 * even when it is null.
 */
package app.info;

import android.os.Build;

import androidx.annotation.Nullable;

import language.LanguageHelper;
import app.common2.RiskSecurity;
import app.core.EnvironmentManager;
import app.json.AppUtils;
import app.json.DeviceInfo;

import com.dalveren.react.sdk.bridge.modules.app.application.ApplicationData;

public class AppInfoUtil {

    @Nullable
    public static String getVersionCode() {
        try {
            String versionName = EnvironmentManager.getVersionName();
            // Splits on literal dots, so 1.2.3 gives 1 × 10000 + 2 × 100 + 3 = 10203. Parts after
            // the third are ignored. Fewer than three parts or a non-numeric part throws, which is
            // caught and yields null.
            String s[] = versionName.split("[.]");
            return String.valueOf(
                    Integer.parseInt(s[0]) * 10000 + Integer.parseInt(s[1]) * 100 + Integer
                            .parseInt(s[2]));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static ApplicationData buildAppData() {
        String env = EnvironmentManager.getEnvironmentName();

        // Test builds report the device name PDA and all other builds MOBILE.
        return new ApplicationData.Builder()
                .appOSVersion(String.valueOf(Build.VERSION.SDK_INT))
                .appVersion(getVersionCode())
                .appEnvironment(env)
                .appCountry(EnvironmentManager.getRegionConfig().getCountryCode().toUpperCase())
                .appDeviceName(EnvironmentManager.isTestBuild() ? "PDA" : "MOBILE")
                .appDeviceID(DeviceInfo.getDeviceId(AppUtils.getAppContext()))
                .brand(DeviceInfo.getBrand())
                .model(DeviceInfo.getModel())
                .appLanguage(LanguageHelper.normalizeLanguageTag(LanguageHelper.getLanguage()))
                .appDeviceFingerprint(RiskSecurity.getRiskToken()).appType(100001)
                .build();
    }

}

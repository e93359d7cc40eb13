/*
 * Sets up the SHPSSDK client against a host chosen from the current environment value, and reads
 * risk tokens from it. getBaseUrl picks an https base URL, and initSecuritySdk builds the SDK with
 * that URL and a callback that only forwards readiness, token results, certification failures and
 * SDK log lines to Logger2. getRiskToken reads from the SDK singleton, so initSecuritySdk has to
 * run first.
 */
package app.common2;

import android.content.Context;

import app.core.EnvironmentManager;
import app.json.AppUtils;
import com.dalveren.shpssdk.SHPSSDK;
import com.dalveren.shpssdk.SPSCallbackAdapter;
import logcore.Logger2;

public class RiskSecurity {

    /**
     * Value 1 maps to one fixed host, and 2 and 3 share the host from the region config; every
     * other value, unknown ones included, falls through to the other fixed host.
     */
    public static String getBaseUrl() {
        String baseUrl;
        int env = EnvironmentManager.getEnvironment();
        if (env == 1) {
            baseUrl = "https://" + "df.infra.uat.example";
        } else if (env == 2 || env == 3) {
            baseUrl = "https://" + EnvironmentManager.getRegionConfig().getHost();
        } else {
            baseUrl = "https://" + "df.infra.test.example";
        }
        return baseUrl;
    }


    // Init security sdk
    public static void initSecuritySdk(Context context) {
        String url = getBaseUrl();
        Logger2.info("SECURITY_LOG", "url " + url);
        // The built instance is not kept here; later calls reach it through SHPSSDK.getInstance().
        new SHPSSDK.Builder(context)
                .api(url)
                .appId(0)
                .callback(new SPSCallbackAdapter() {
                    @Override
                    public void isReady(boolean isReady) {
                        Logger2.debug("SECURITY_LOG", "initSecurityDSK isReady " + isReady);
                    }

                    @Override
                    public void onGetRiskTokenFail(int error, String errorInfo) {
                        Logger2.debug("SECURITY_LOG", "onGetRiskTokenFail code " + error + " error " + errorInfo);
                    }

                    @Override
                    public void onGetRiskTokenSuccess(String token) {
                        // Only the fact of success is logged, never the token itself.
                        Logger2.debug("SECURITY_LOG", "onGetRiskTokenSuccess");
                    }

                    @Override
                    public void onVerifyCertificationFail(String errorInfo) {
                        Logger2.error("SECURITY_LOG", "VerifyCertificationFail error " + errorInfo);
                    }


                    @Override
                    public void spsLog(int level, String msg) {
                        // SDK log levels are passed to Logger2 unchanged under the SPS_PDT tag.
                        Logger2.log(level, "SPS_PDT", msg, null);
                    }

                })
                .build();

    }

    public static String getRiskToken() {
        return SHPSSDK.getInstance().getRiskToken(AppUtils.getAppContext());
    }

}

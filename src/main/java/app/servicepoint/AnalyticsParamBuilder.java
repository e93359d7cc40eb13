/*
 * Gathers the logged-in user and the app version details into two Gson objects and sends them as
 * one performance event through AnalyticsTracker. Both providers are looked up from Router2 by
 * path. Either provider may be absent, in which case its fields are simply left out.
 */
package app.servicepoint;

import com.google.gson.JsonObject;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;

import app.core.EnvironmentManager;
import app.router.Router2;
import app.common2.AnalyticsTracker;

public class AnalyticsParamBuilder {

    /**
     * Returns an empty object when the login provider or its user info is null, so the report
     * still goes out without user fields.
     */
    private JsonObject buildUserJson() {
        JsonObject userJson = new JsonObject();
        ILoginProvider iLoginProvider = (ILoginProvider) Router2.navigate("/login/provider/login");
        if (iLoginProvider != null) {
            UserInfo userInfo = iLoginProvider.getUserInfo();
            if (userInfo != null) {
                userJson.addProperty("user_account", userInfo.getEmail());
                userJson.addProperty("user_id", userInfo.getUserId());
                userJson.addProperty("point_id", userInfo.getCurrentPointId());
                userJson.addProperty("point_name", userInfo.getCurrentPointName());
            }
        }
        return userJson;
    }

    /**
     * isProvider only chooses the event name; reportUserAndAppInfo passes true, so only the
     * biz_app_version name is produced by the shown code. Both bundle versions are read for the
     * same bundle key.
     */
    private JsonObject buildAppInfoJson(boolean isProvider) {
        JsonObject appInfoJson = new JsonObject();
        if (isProvider) {
            appInfoJson.addProperty("event_name", AnalyticsTracker.appendTestSuffix("biz_app_version"));
        } else {
            appInfoJson.addProperty("event_name", AnalyticsTracker.appendTestSuffix("biz_use_rn_version"));
        }
        appInfoJson.addProperty("app_version", EnvironmentManager.getVersionName());
        IReactProvider iReactProvider = (IReactProvider) Router2.navigate("/react/provider/react");
        if (iReactProvider != null) {
            appInfoJson.addProperty("embed_bundle_version", iReactProvider.getBundleVersion("spx-sp-rn"));
            appInfoJson.addProperty("used_bundle_version", iReactProvider.getAppVersion("spx-sp-rn"));
        }
        return appInfoJson;
    }

    private AnalyticsParamBuilder() {}

    public void reportUserAndAppInfo() {
        JsonObject reportProps = buildAppInfoJson(true);
        JsonObject userDimSet = buildUserJson();
        // The same event id is passed both as a number and as its string form "4801".
        AnalyticsTracker.trackPerf(4801, String.valueOf(4801), reportProps, userDimSet);
    }

    private static class SingletonHolder {
        private static final AnalyticsParamBuilder sInstance = new AnalyticsParamBuilder();

        private static AnalyticsParamBuilder getInstance() {
            return sInstance;
        }
    }

    public static AnalyticsParamBuilder getInstance() {
        return SingletonHolder.getInstance();
    }
}

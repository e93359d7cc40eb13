/*
 * Sends app analytics through the tracker SDK, always from the main process. In any other process
 * each event call and schedule are forwarded over IPC to the main-process tracker provider, and
 * the method returns. In the main process, initialize configures the SDK with a config URL, a
 * tracking URL filled in with the region, metadata built on request and a config interface, and
 * then hooks foreground and background changes to schedule. Click, custom and view events share
 * one path: null strings become empty, and the caller's JSON data is merged with the device, app
 * and user fields from getCommonData before going to the SDK's event tracker.
 */
package tracking2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.shopeetracker.ShopeeTracker;
import com.dalveren.shopeetracker.TrackerFactory;
import com.dalveren.shopeetracker.bimodel.TrackingMeta;
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel;
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface;
import com.dalveren.shopeetracker.utils.ExceptionHandler;
import com.dalveren.shopeetracker.utils.TrackLogger;

import app.core.EnvironmentManager;

import app.common2.IpcProviders;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

import logcore.Logger2;

import app.json.AppUtils;
import app.json.DeviceInfo;
import app.json.GsonUtils2;
import app.common2.JsonMapUtils;
import app.report.MonitorPayload;
import app.router.Router2;
import lifecycle.ActivityLifecycle;

public class TmsEventTracker implements TrackerService {

    @Override
    public void initialize(@NonNull final Context context) {
        // A secondary process only registers the lifecycle listener, whose schedule calls are
        // relayed to the main process, so this method does not initialize the SDK there.
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            registerAppStateListener();
            return;
        }
        String configUrl = "https://config.example/ccms/app/track_config/lite_config_v2.json";
        // -Dsp.backend.url points the tracker at a local backend (the stand-in in stubs/backend, see README).
        String localBackend = System.getProperty("sp.backend.url");
        if (localBackend != null && !localBackend.isEmpty()) {
            // The property value is used as a base and the path is appended to it directly, so it
            // must end with a slash. The same property also replaces the endpoint in
            // getTrackingUrl.
            configUrl = localBackend + "ccms/app/track_config/lite_config_v2.json";
        }
        String trackingUrl = getTrackingUrl();
        ShopeeTracker.initialize(
            new ShopeeTracker.Builder(context)
                .setConfigUrl(configUrl)
                .setTrackingUrl(trackingUrl)
                .setEnabled(true)
                .setMetaFunction(
                    new Function0<TrackingMeta>() {
                        @Override
                        public TrackingMeta invoke() {
                            TrackingMeta trackingMeta = new TrackingMeta();
                            trackingMeta.appId = 48;
                            trackingMeta.finger_print = DeviceInfo.getFingerPrint(context);
                            trackingMeta.locale =
                                EnvironmentManager.getRegionConfig()
                                    .getRegion()
                                    .toLowerCase(Locale.ROOT);
                            trackingMeta.app_version = EnvironmentManager.getVersionName();
                            return trackingMeta;
                        }
                    })
                .setConfigInterface(createConfigInterface(context))
                .setHandler(
                    new ExceptionHandler() {
                        @Override
                        public void onException(Throwable throwable) {
                            // SDK exceptions are only logged here and are not rethrown to callers.
                            Logger2.error("TMSEventTracker", "TMS happen errors", throwable);
                        }
                    }));

        // This comes after ShopeeTracker.initialize, so the foreground and background callbacks
        // reach schedule only once the SDK instance has been set up in this process.
        registerAppStateListener();
        // The send logger below is attached only in dev mode; other builds return here.
        if (!EnvironmentManager.isDevMode()) {
            return;
        }
        ShopeeTracker.getInstance()
            .setTrackLogger(
                new TrackLogger() {
                    @Override
                    public void onSuccessSendEvents(
                        String header, List<CacheModel> trackingData) {
                        Logger2.info(
                            "TMSEventTracker", "onSuccessSendEvents():" + header);
                        // A null batch logs only its header.
                        if (trackingData == null) {
                            return;
                        }
                        for (CacheModel cacheModel : trackingData) {
                            Logger2.info(
                                "TMSEventTracker",
                                "onSuccessSendEvents()" + GsonUtils2.getDefaultGson().toJson(cacheModel));
                        }
                    }

                    @Override
                    public void onErrorSendEvents(
                        String header,
                        Exception e,
                        List<CacheModel> trackingData) {
                        // A failed batch logs its header and the exception, but not the cached
                        // events.
                        Logger2.warn(
                            "TMSEventTracker",
                            "onErrorSendEvents():" + header,
                            e);
                    }

                    @Override
                    public void onStartSendEvents(
                        String header, List<CacheModel> trackingData) {
                        Logger2.info(
                            "TMSEventTracker", "onStartSendEvents():" + header);
                    }
                });
    }

    /**
     * The endpoint is chosen by environment: values 1 and 2 share one host, 3 uses another, and
     * any other value keeps the default assigned first. A non-empty sp.backend.url property then
     * overrides all of these. The %1$s placeholder takes the lower-cased region, so region AB
     * gives a URL ending in /v4/tr/ab.
     */
    public static String getTrackingUrl() {
        String end_point = "https://tracker-test.example/v4/tr/%1$s";
        switch (EnvironmentManager.getEnvironment()){
            case 1:
            case 2:
                end_point = "https://tracker-uat.example/v4/tr/%1$s";
                break;
            case 3:
                end_point = "https://tracker.example/v4/tr/%1$s";
                break;
            default:
                break;
        }

        String localBackend = System.getProperty("sp.backend.url");
        if (localBackend != null && !localBackend.isEmpty()) {
            end_point = localBackend + "v4/tr/%1$s";
        }
        return String.format(
            end_point,
            EnvironmentManager.getRegionConfig().getRegion().toLowerCase(Locale.ROOT));
    }

    /**
     * 刷新config数据
     */
    @Override
    public void setConfigInstance(@NonNull Context context) {
        // Unlike the tracking methods, this call is not forwarded over IPC; a secondary process
        // simply ignores it.
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            return;
        }
        // A new interface bound to the given context replaces the one the SDK got at initialize.
        ShopeeTrackerConfigInterface configInterface =
            createConfigInterface(context);
        ShopeeTracker.getInstance().setConfigInstance(configInterface);
    }

    /**
     * A new map is built on each call. Region, platform, brand, model and app version are always
     * added; point, account and company fields are added only when a login provider is routed and
     * it returns a user. The region keeps its original case here, unlike in the tracking URL and
     * metadata.
     */
    public final HashMap<String, Object> getCommonData() {
        HashMap<String, Object> commonMap = new HashMap<>();
        commonMap.put("region", EnvironmentManager.getRegionConfig().getRegion());
        commonMap.put("platform", "android");
        commonMap.put("brand", DeviceInfo.getBrand());
        commonMap.put("model", DeviceInfo.getModel());
        commonMap.put("app_version", EnvironmentManager.getVersionName());
        // The provider is looked up by route path on every call, so the user fields reflect
        // whoever is logged in when the event is sent.
        ILoginProvider loginProvider =
                (ILoginProvider) Router2.navigate("/login/provider/login");
        UserInfo userInfo = loginProvider == null ? null : loginProvider.getUserInfo();
        if (userInfo != null) {
            commonMap.put("point_id", userInfo.getCurrentPointId());
            commonMap.put("point_name", userInfo.getCurrentPointName());
            commonMap.put("user_account", userInfo.getEmail());
            commonMap.put("company_id", userInfo.getBelongCompanyId());
            commonMap.put("company_name", userInfo.getBelongCompanyName());
        }
        Logger2.info(
            "TMSEventTracker",
            "getCommonData() commonMap:" + GsonUtils2.toJson(commonMap));
        return commonMap;
    }

    /**
     * 进入前台应执行此操作，进入后台应执行false
     */
    @Override
    public void schedule(boolean visible) {
        // The main process drives the SDK directly, while any other process relays the visibility
        // flag to the main-process provider.
        if (AppUtils.isMainProcess(AppUtils.getAppContext())) {
            ShopeeTracker.getInstance().schedule(visible);
        } else {
            IpcProviders.getMainTrackerProvider().schedule(visible);
        }
    }

    /**
     * @param pageType    页面类型
     * @param pageSection 页面节点
     * @param targetType  点击对象类型
     */
    @Override
    public void trackClickEvent(String pageType, String pageSection, String targetType, String data) {
        // The raw arguments are forwarded unchanged, and this process neither normalizes them nor
        // adds common data.
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            IpcProviders.getMainTrackerProvider().trackClickEvent(pageType, pageSection, targetType, data);
            return;
        }
        Logger2.info(
            "TMSEventTracker",
            "trackClickEvent() execute.... pageType:"
                + pageType
                + " pageSection:"
                + pageSection
                + " targetType:"
                + targetType);
        // Nulls are replaced only after the log line, so the log may show null where the SDK
        // receives an empty string.
        pageType = nullToEmpty(pageType);
        pageSection = nullToEmpty(pageSection);
        targetType = nullToEmpty(targetType);
        HashMap<String, Object> commonMap = getCommonData();
        JsonObject dataObject = null;
        // Empty or null data leaves dataObject null. Otherwise Gson parses the string as a JSON
        // object, and malformed JSON throws before anything is reported.
        if (!TextUtils.isEmpty(data)) {
            dataObject = GsonUtil.GSON.fromJson(data, JsonObject.class);
        }
        // The caller's fields and the common fields are combined into one map, which becomes the
        // event payload.
        HashMap<String, Object> dataMap = JsonMapUtils.mergeJson(dataObject, commonMap);
        Logger2.info(
            "TMSEventTracker",
            "trackClickEvent() dataMap:" + GsonUtils2.toJson(dataMap));
        TrackerFactory.getUbtTracker().reportClick(pageType, pageSection, targetType, dataMap);
    }

    /**
     * @param eventName   事件名称
     * @param pageType    页面类型
     * @param pageSection 页面节点
     * @param targetType  点击对象类型
     */
    @Override
    public void trackCustomEvent(String eventName, String pageType, String pageSection, String targetType, String data) {
        // A null or empty event name is dropped before the process check, so such an event is not
        // forwarded either.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            IpcProviders.getMainTrackerProvider().trackCustomEvent(eventName, pageType, pageSection, targetType, data);
            return;
        }
        Logger2.info(
            "TMSEventTracker",
            "trackCustomEvent() execute.... pageType:"
                + pageType
                + " pageSection:"
                + pageSection
                + " targetType:"
                + targetType);
        // From here the flow matches trackClickEvent, except that the event name is passed to
        // reportEvent.
        pageType = nullToEmpty(pageType);
        pageSection = nullToEmpty(pageSection);
        targetType = nullToEmpty(targetType);
        HashMap<String, Object> commonMap = getCommonData();
        JsonObject dataObject = null;
        if (!TextUtils.isEmpty(data)) {
            dataObject = GsonUtil.GSON.fromJson(data, JsonObject.class);
        }
        HashMap<String, Object> dataMap = JsonMapUtils.mergeJson(dataObject, commonMap);

        Logger2.info(
            "TMSEventTracker",
            "trackCustomEvent() dataMap:" + GsonUtils2.toJson(dataMap));
        TrackerFactory.getUbtTracker()
            .reportEvent(eventName, pageType, pageSection, targetType, dataMap);
    }

    /**
     * 监听对象参数构造
     *
     * @param type  类型
     * @param event 事件名称
     * @param jsonData data
     */
    @Override
    public void trackPerf(int type, String event, String jsonData, String info) {
        // Performance data goes to the SDK's performance tracker. Unlike the event methods, it
        // gets no common data merged in.
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            IpcProviders.getMainTrackerProvider().trackPerf(type, event, jsonData, info);
            return;
        }
        Logger2.info("TMSEventTracker", "trackPerf() execute....");
        event = nullToEmpty(event);
        // dataObject starts as an empty object and is set again after parsing, because Gson
        // returns null for the text null. This way MonitorPayload always gets a non-null data
        // object, while infoObject may stay null.
        JsonObject dataObject = new JsonObject();
        if (!TextUtils.isEmpty(jsonData)) {
            dataObject = GsonUtil.GSON.fromJson(jsonData, JsonObject.class);
        }
        if (dataObject == null) {
            dataObject = new JsonObject();
        }
        JsonObject infoObject = null;
        if (!TextUtils.isEmpty(info)) {
            infoObject = GsonUtil.GSON.fromJson(info, JsonObject.class);
        }
        MonitorPayload payload = new MonitorPayload(type, event, dataObject, infoObject);
        TrackerFactory.getPerformance().onLogData(payload);
    }

    /**
     * 上报PV事件
     *
     * @param pageType    页面类型
     * @param pageSection 页面节点
     * @param targetType  点击对象类型
     */
    @Override
    public void trackPvEvent(String pageType, String pageSection, String targetType, String data) {
        if (!AppUtils.isMainProcess(AppUtils.getAppContext())) {
            IpcProviders.getMainTrackerProvider().trackPvEvent(pageType, pageSection, targetType, data);
            return;
        }
        Logger2.info(
            "TMSEventTracker",
            "trackPvEvent() execute.... pageType:"
                + pageType
                + " pageSection:"
                + pageSection
                + " targetType:"
                + targetType);
        // The flow matches trackClickEvent, except that the event is reported as a view through
        // reportView.
        pageType = nullToEmpty(pageType);
        pageSection = nullToEmpty(pageSection);
        targetType = nullToEmpty(targetType);
        HashMap<String, Object> commonMap = getCommonData();
        JsonObject dataObject = null;
        if (!TextUtils.isEmpty(data)) {
            dataObject = GsonUtil.GSON.fromJson(data, JsonObject.class);
        }
        HashMap<String, Object> dataMap = JsonMapUtils.mergeJson(dataObject, commonMap);
        Logger2.info(
            "TMSEventTracker",
            "trackPvEvent() dataMap:" + GsonUtils2.toJson(dataMap));
        TrackerFactory.getUbtTracker().reportView(pageType, pageSection, targetType, dataMap);
    }

    /**
     * Each call adds another callback and nothing here removes it, so calling initialize twice
     * makes every foreground or background change call schedule twice.
     */
    public void registerAppStateListener() {
        ActivityLifecycle.getInstance().addForegroundCallback(
            new ActivityLifecycle.ForegroundCallback() {
                @Override
                public void onForeground(Activity activity) {
                    schedule(true);
                }

                @Override
                public void onBackground(Activity activity) {
                    schedule(false);
                }

                @Override
                public boolean shouldIgnore() {
                    return false;
                }
            });
    }

    public String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * Each call returns a new instance. The fingerprint and user ID are read whenever the SDK
     * asks, and the other identifiers are always null.
     */
    public final ShopeeTrackerConfigInterface createConfigInterface(final Context context) {
        return new ShopeeTrackerConfigInterface() {
            @Nullable
            @Override
            public String getFingerPrint() {
                return DeviceInfo.getFingerPrint(context);
            }

            @Nullable
            @Override
            public String getAppsflyerId() {
                return null;
            }

            @Nullable
            @Override
            public String getAbtestSignature() {
                return null;
            }

            @Nullable
            @Override
            public Long getUserId() {
                ILoginProvider loginProvider =
                    (ILoginProvider)
                        Router2.navigate("/login/provider/login");

                // The SDK gets 0 rather than null when no login provider is routed or no user is
                // logged in.
                if (loginProvider == null) {
                    return 0L;
                }
                UserInfo userInfo = loginProvider.getUserInfo();
                if (userInfo == null) {
                    return 0L;
                }
                return userInfo.getUserId();
            }

            @Nullable
            @Override
            public String getRNVersion() {
                return null;
            }
        };
    }
}

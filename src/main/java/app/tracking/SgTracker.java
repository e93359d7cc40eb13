/*
 * Routes incoming tracking events, given as JSON strings, to a tracker SDK. report parses each
 * string and splits it two ways. Performance events go to trackPerformance, which samples them per
 * event type against percentLimits. Other events go to trackByType, which accepts only click,
 * view, impression and action_ operations and hands them to trackSg. trackSg either repacks the
 * event into a v3 JSON object for non-android sources or calls the SDK's native click, page-view,
 * impression or action calls. The constructor initializes the SDK through initTracker only when it
 * is not yet initialized, using URLs from TrackingConfig, and then installs device and user meta.
 */
package app.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.JsonObject;
import com.dalveren.shopeetracker.ShopeeTracker;
import com.dalveren.shopeetracker.bimodel.TrackingCookie;
import com.dalveren.shopeetracker.bimodel.TrackingMeta;
import com.dalveren.shopeetracker.model.InfoV3;
import com.dalveren.shopeetracker.model.TrackingEventV3;
import com.dalveren.shopeetracker.model.UserActionV3;
import com.dalveren.shopeetracker.utils.ElvaRioV3;

import app.device2.AppInfo;
import app.device2.DeviceId;
import app.device2.JsonUtils;
import app.device2.Logger2;
import app.log.SgEventLogger;
import app.perf.PerfEvent;
import tracking3.TrackConfig;
import tracking3.TrackingProperties;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SgTracker implements TrackingSink {

    /**
     * sample percent of perfEvent
     */
    public final Map<Integer, Integer> percentLimits;
    /**
     * Created lazily by randomPercent on its first use.
     */
    public Random random;
    public final String appId;

    public SgTracker(String appId, Context context, TrackConfig config) {
        this.appId = appId;
        // Keys are PerfEvent types and values are limits compared against a random draw in 0..99;
        // types missing from the map fall back to 100 in maxPercentOf.
        this.percentLimits = config.getTrackFilters();
        // Runs after appId is assigned because setupTrackingMeta, reached from initTracker, parses
        // appId.
        initTracker(context, config.isDebugInSg());
    }

    public static boolean isEmptyData(JsonObject data) {
        if (data == null) {
            return true;
        }
        Set<String> keySet = data.keySet();
        // Both a null object and one with no keys count as empty, so callers can drop the data
        // field in either case.
        return keySet == null || keySet.isEmpty();
    }

    @Override
    public void report(Context context, String eventGroupName, String eventJsonString) {
        try {
            Logger2.getTaggedLogger("data_tracking_tag").infoFormat("adapter begin track [%s][%s]", eventGroupName, eventJsonString);
            // 解析json字符串为JSONObject
            JsonObject objEvent = JsonUtils.parseJsonObject(eventJsonString);
            // Performance events take the sampling path; every other event is routed by its
            // operation.
            if (PerfEvent.isPerfEvent(objEvent)) {
                trackPerformance(context, eventJsonString, objEvent);
            } else {
                trackByType(context, objEvent);
            }
        } catch (Exception e){
            Logger2.getTaggedLogger("data_tracking_tag_executing").logThrowable(e);
        }
    }

    public final boolean shouldSample(PerfEvent event) {
        if (event == null) {
            return false;
        }
        int current = randomPercent();
        int max = maxPercentOf(event.getType());
        // With a limit of 30, draws 0 to 29 pass (about 30% of events) and 30 to 99 are dropped; a
        // limit of 100 passes every draw and 0 passes none.
        boolean result = current < max;
        if (!result) {
            Logger2.getTaggedLogger("data_tracking_tag_executing")
                    .infoFormat("performanceEvent can not execute, because we get %d, however max percent is %s", current, max);
        }
        return result;
    }

    public final int maxPercentOf(int type) {
        Integer p = percentLimits.get(type);
        if (p == null) {
            // An unconfigured type gets 100, which every draw from randomPercent is below, so it
            // is always sampled.
            return 100;
        }
        return p;
    }

    public final int randomPercent() {
        if (random == null) {
            random = new Random();
        }
        // Returns a value in 0..99, matching the strict less-than check in shouldSample.
        return random.nextInt(100);
    }

    public final void initTracker(Context context, boolean debugInSg) {
        // If the SDK is already initialized, only the interceptor is added and the tracking meta
        // is not set here.
        if (ShopeeTracker.isInitialized()) {
            addStethoInterceptor(debugInSg);
            return;
        }
        // The builder gets the user-stats base URL with two batch paths, the user agent under the
        // url config key, the v2 tracking URL (test or production per debugInSg), and the
        // per-country config URL.
        ShopeeTracker.Builder tracker = new ShopeeTracker.Builder(
                context,
                TrackingConfig.userStatsUrl,
                "/batchrecord",
                "/batchtracking"
        )
                .addConfig("source", "android")
                .addConfig("url", TrackingConfig.buildUserAgent(context, TrackingProperties.getCountry(context)))
                .setTrackingUrlV2(TrackingConfig.trackingUrlV2(debugInSg, TrackingProperties.getCountry(context)))
                .setConfigUrl(TrackingConfig.getConfigUrl(TrackingProperties.getCountry(context)))
                .setMonitorEnabled(false)
                .setEnabled(true)
                .setHandler(SgTracker::logError);
        ShopeeTracker.initialize(tracker);
        addStethoInterceptor(debugInSg);
        setupTrackingMeta(context);
    }

    /**
     * Repacks non-android events into a v3 JSON object with their fields nested under "info".
     * Android events go through the native ElvaRioV3 calls for their operation.
     */
    public final void trackSg(Context context, JsonObject object, String operation) {
        String source = JsonUtils.getSource(object);
        String platformImplementation = JsonUtils.getPlatformImplementation(object);
        String pageType = JsonUtils.getPageType(object);
        String targetType = JsonUtils.getTargetType(object);
        String pageSection = JsonUtils.getPageSection(object);
        JsonObject data = JsonUtils.getData(object);
        boolean isEmptyData = isEmptyData(data);
        // Repacks when source is present and not android, or when source is empty and the platform
        // implementation is present and not android; for example, empty source with platform ios
        // repacks, and both empty take the native path.
        if (((!TextUtils.isEmpty(source) && !TextUtils.equals("android", source)))
                || (TextUtils.isEmpty(source) && !TextUtils.isEmpty(platformImplementation) && !TextUtils.equals("android", platformImplementation))) {
            SgEventLogger.getInstance().logEvent(context, object);
            JsonObject info = new JsonObject();
            info.addProperty("operation", operation);
            info.addProperty("page_type", pageType);
            info.addProperty("page_section", pageSection);
            info.addProperty("target_type", targetType);
            if (!isEmptyData) {
                info.add("data", data);
            }
            object.addProperty("source", JsonUtils.getSource(object));
            object.addProperty("type", "v3");
            object.add("info", info);
            // The top-level copies are removed so these fields appear only inside info, where data
            // is nested only when non-empty.
            object.remove("data");
            object.remove("operation");
            object.remove("page_type");
            object.remove("page_section");
            object.remove("target_type");
            UserActionV3.create(object.toString()).log();
            Logger2.getTaggedLogger("data_tracking_tag_executing")
                    .infoFormat("begin track SG events[json] = \n%s", object);
        } else {
            if (isEmptyData) {
                // Empty data is removed, so the click, view and impression calls receive null and
                // action_ calls receive a new empty object instead.
                object.remove("data");
            }
            Logger2.getTaggedLogger("data_tracking_tag_executing")
                    .infoFormat("begin track SG events[native] = \n%s", object);
            if ("click".equals(operation)) {
                ElvaRioV3 elvaRioV3 = new ElvaRioV3("", pageType);
                elvaRioV3.trackClick(targetType, pageSection, isEmptyData ? null : data, pageType);
            } else if ("view".equals(operation)) {
                ElvaRioV3 elvaRioV3 = new ElvaRioV3("", pageType);
                elvaRioV3.trackPageView(pageType, null, isEmptyData ? null : data);
            } else if ("impression".equals(operation)) {
                ElvaRioV3 elvaRioV3 = new ElvaRioV3("", pageType);
                elvaRioV3.trackImpression(targetType, pageSection, pageType, isEmptyData ? null : Collections.singletonList(data));
            } else if (operation.startsWith("action_")) {
                InfoV3 infoV3 = InfoV3.action(operation,
                        InfoV3.InfoBuilder.getInstance().withPageType(pageType).withPageSection(pageSection).withTargetType(targetType).withUsageId(0),
                        isEmptyData ? new JsonObject() : data);
                UserActionV3.create(new TrackingEventV3("", infoV3)).log();
            }
        }
    }

    public final Integer parseIntOrNull(String str) {
        try {
            // Any parse failure, including null input, returns null after printing the stack
            // trace.
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void setupTrackingMeta(Context context) {
        TrackingMeta meta = new TrackingMeta();
        meta.app_version = AppInfo.getVersionName(context);
        // Lower-casing uses Locale.US, so the result does not depend on the device locale.
        meta.locale = TrackingProperties.getCountry(context).toLowerCase(Locale.US);
        meta.finger_print = DeviceId.getDeviceId(context);
        meta.brand = Build.MANUFACTURER;
        meta.model = Build.MODEL;
        meta.os = "android";
        meta.os_version = String.valueOf(Build.VERSION.SDK_INT);
        String userid = TrackingProperties.getUserId(context);
        // An empty user id, or one that does not parse as an int, leaves userid null, while the
        // cookie below still keeps the raw string.
        meta.userid = TextUtils.isEmpty(userid) ? null : parseIntOrNull(userid);
        Integer parsedAppId = parseIntOrNull(appId);
        // An app id that does not parse becomes 0.
        meta.appId = parsedAppId == null ? 0 : parsedAppId;
        TrackingCookie cookies = new TrackingCookie();
        cookies.SPC_U = userid;
        cookies.SPC_F = meta.finger_print;
        meta.cookies = cookies;
        // The supplier returns this one captured object, so the meta keeps the values read at
        // setup time.
        ShopeeTracker.getInstance().setTrackingMetaFunction(() -> meta);
    }

    public static void logError(Throwable throwable) {
        Logger2.getTaggedLogger("data_tracking_tag")
                .logThrowable(throwable);
    }

    public final void addStethoInterceptor(boolean debugInSg) {
        // The network interceptor is added only in debug mode.
        if (debugInSg) {
            ShopeeTracker.getInstance().addNetworkInterceptor(new StethoInterceptor());
        }
    }

    public final void trackPerformance(Context context, String eventJsonString, JsonObject objEvent) {
        String eventClassName = JsonUtils.getEventClassname(objEvent);
        PerfEvent perfEvent;
        // A named class is deserialized as that class so its own fields are kept; an unknown name
        // leaves perfEvent null, which shouldSample rejects before any use.
        if (TextUtils.isEmpty(eventClassName)) {
             perfEvent = JsonUtils.parseClass(eventJsonString, PerfEvent.class);
        } else {
            Class<?> clazz;
            try {
                clazz = Class.forName(eventClassName);
                perfEvent = (PerfEvent) JsonUtils.parseClass(eventJsonString, clazz);
            } catch (ClassNotFoundException e) {
                Logger2.logThrowable(e);
                perfEvent = null;
            }
        }
        if (shouldSample(perfEvent)) {
            perfEvent.assertHelperFieldNull();
            SgEventLogger.getInstance().logPerfEvent(context, perfEvent);
            ThrowHelper.newIncompatibleError();
            Logger2.getTaggedLogger("data_tracking_tag_executing").infoFormat("begin track SG performance events[json] = \n%s", objEvent);
        }
    }

    public final void trackByType(Context context, JsonObject objEvent) {
        // event_tag is stripped before routing, so neither tracking path forwards it.
        objEvent.remove("event_tag");
        String eventOperatorType = JsonUtils.getOperation(objEvent);
        // A null operation throws here, and the exception is logged by the catch in report.
        switch (eventOperatorType) {
            case "click":
            case "view":
            case "impression":
                Logger2.getTaggedLogger("data_tracking_tag")
                        .infoFormat("[%s] is click or view or impression, begin reportBySgSDK", eventOperatorType);
                trackSg(context, objEvent, eventOperatorType);
                break;
            default:
                if (eventOperatorType.startsWith("action_")) {
                    Logger2.getTaggedLogger("data_tracking_tag").infoFormat("[%s] is start with action_, begin reportBySgSDK", eventOperatorType);
                    trackSg(context, objEvent, eventOperatorType);
                } else {
                    Logger2.getTaggedLogger("data_tracking_tag").infoFormat("[%s] is invalid, not report", eventOperatorType);
                }
                break;
        }
    }
}

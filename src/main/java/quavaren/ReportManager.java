/*
 * Tracks per-page lifecycle state for React pages and sends monitoring events through the
 * configured event tracker. A page's state is created on enter and gets its first-render and
 * data-ready times stamped once each. The blank detector may flag it blank, and it is removed on
 * leave. At leave, value-0 count events are sent for the first-render, data-ready and blank
 * milestones that never happened. Calls made through the post methods run on the main looper,
 * keeping state changes on one thread. Each event carries the page's shop, engine and bundle
 * fields as params and a duration bucket tag.
 */
package quavaren;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.sc.android.business.react.module.report.PageAction;

import app.offline.config.ConfigHolder;

import java.util.HashMap;
import java.util.Map;

import logcore.Logger2;

public class ReportManager {

    /**
     * Read once when the class is initialized; its number is passed as the app id and its decimal
     * string as the event name on every send.
     */
    public final static int reportAppId = ConfigHolder.INSTANCE.getConfig().getUpdateInterval();
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still create
     * one instance.
     */
    public static ReportManager instance = null;

    /**
     * Bound to the main looper; the post methods use it to move reporting off the caller's thread.
     */
    public final Handler handler;
    /**
     * Keyed by lowercase page name, with entries living from enter until leave; the map has no
     * locking, and the post methods keep access on the main thread.
     */
    public final Map<String, PageState2> pageStates;

    /**
     * Copied into each page state at enter, so later changes do not alter pages already entered.
     */
    public int shopId; // 当前用户商店ID

    public ReportManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.shopId = 0;
        this.pageStates = new HashMap<>();
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public final JsonObject buildPageParams(@NonNull PageState2 pageState) {
        JsonObject params = new JsonObject();
        // A null bundleName, set when parsing finds none, is written by Gson as a JSON null.
        params.addProperty("shop_id", pageState.shopId);
        params.addProperty("engine_state", pageState.engineState);
        params.addProperty("bundle_state", pageState.bundleState);
        params.addProperty("bundle_name", pageState.bundleName);
        params.addProperty("bundle_version", pageState.bundleVersion);
        params.addProperty("page_name", pageState.pageName);
        return params;
    }

    public final JsonObject buildEventObject(@NonNull String eventName, float value, long duration) {
        JsonObject events = new JsonObject();
        // The given name passes through the tracker's key lookup before being stored.
        events.addProperty("event_name", ConfigHolder.INSTANCE.getEventTracker().getEventKey(eventName));
        events.addProperty("value", value);
        events.addProperty("duration", duration);
        events.addProperty("duration_tag", getDurationTag(duration));
        return events;
    }

    public final void onPageEnter(@NonNull String pageName) {

        PageState2 pageState = new PageState2();
        pageState.shopId = this.shopId;
        ReactRuntime reactRuntime = ReactSDK.INSTANCE.forkReactRuntime("spx-sp-rn");
        // 2 when a runtime exists and its main bundle loaded, otherwise 1; the constructor's 0
        // never survives enter.
        pageState.engineState = reactRuntime != null && reactRuntime.isLoadMainBundleSuccess() ? 2 : 1;
        pageState.bundleState = 0;

        // When no bundle name is parsed, bundleName becomes null and bundleVersion keeps its empty
        // default.
        pageState.bundleName = BundleUtils.parseBundleName(pageName);
        if (pageState.bundleName != null) {
            pageState.bundleVersion = BundleUtils.getBundleVersion(pageState.bundleName);
        }
        pageState.pageName = pageName;
        pageState.enterTime = SystemClock.elapsedRealtime();
        // Entering a page already present replaces its state, resetting all its times and the
        // blank flag.
        pageStates.put(pageName, pageState);

        // event: page_enter_count
        JsonObject event = buildDurationEvent("page_enter_count", 0L);
        JsonObject params = buildPageParams(pageState);
        sendEvent(reportAppId, String.valueOf(reportAppId), event, params);
    }

    public final void onPageLeave(@NonNull String pageName) {
        // Removing first means a second leave, or a leave without an enter, sends nothing.
        PageState2 pageState = pageStates.remove(pageName);
        if (pageState == null) {
            return;
        }

        // Stored only on the removed state and not included in the params.
        pageState.leaveTime = SystemClock.elapsedRealtime();
        JsonObject params = buildPageParams(pageState);

        // event: page_first_render_count
        if (pageState.firstRenderTime == 0L) {
            JsonObject countEvent = buildEventObject("page_first_render_count", 0f, 0L);
            sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);
        }

        // event: page_data_render_count
        if (pageState.dataRenderTime == 0L) {
            JsonObject countEvent = buildEventObject("page_data_render_count", 0f, 0L);
            sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);
        }

        // event: page_blank_count
        if (!pageState.blankFlag) {
            JsonObject countEvent = buildEventObject("page_blank_count", 0f, 0L);
            sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);
        }
    }

    public final void onPageReady(@NonNull String pageName) {
        PageState2 pageState = pageStates.get(pageName);
        if (pageState == null) {
            return;
        }

        // Only the first ready call per visit reports; later ones return here.
        if (pageState.dataRenderTime != 0L) {
            return;
        }

        pageState.dataRenderTime = SystemClock.elapsedRealtime();
        JsonObject params = buildPageParams(pageState);

        // event: page_data_render_count
        JsonObject countEvent = buildEventObject("page_data_render_count", 1f, 0L);
        sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);

        // event: page_data_render_duration
        JsonObject durationEvent = buildDurationEvent("page_data_render_duration", pageState.dataRenderTime - pageState.enterTime);
        sendEvent(reportAppId, String.valueOf(reportAppId), durationEvent, params);
    }

    public final void onPageRender(@NonNull String pageName) {
        PageState2 pageState = pageStates.get(pageName);
        if (pageState == null) {
            return;
        }

        if (pageState.firstRenderTime != 0L) {
            return;
        }

        pageState.firstRenderTime = SystemClock.elapsedRealtime();
        JsonObject params = buildPageParams(pageState);

        // event: page_first_render_count
        JsonObject countEvent = buildEventObject("page_first_render_count", 1f, 0L);
        sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);

        // event: page_first_render_duration
        JsonObject durationEvent = buildDurationEvent("page_first_render_duration", pageState.firstRenderTime - pageState.enterTime);
        sendEvent(reportAppId, String.valueOf(reportAppId), durationEvent, params);
    }

    public final void reportPageAction(@NonNull String pageName, @NonNull PageAction action) {
        // Lowercasing here makes page keys case-insensitive; the onPage methods use the name
        // exactly as they receive it.
        pageName = pageName.toLowerCase();
        Logger2.log("monitor_report_manager", "reportPageActionImpl() => pageKey: " + pageName + ", action: " + action);
        // Any action not listed does nothing.
        switch (action) {
            case PageEnter:
                onPageEnter(pageName);
                break;
            case PageRender:
                onPageRender(pageName);
                break;
            case PageReady:
                onPageReady(pageName);
                break;
            case PageLeave:
                onPageLeave(pageName);
                break;
        }
    }

    public final void reportPageBlankDetect(@NonNull String pageName, long detectTime) {
        pageName = pageName.toLowerCase();
        Logger2.log("monitor_report_manager", "reportPageBlankDetectImpl() => pageKey: " + pageName + ", duration: " + detectTime);

        // Detection results for a page not yet entered or already left are dropped.
        PageState2 pageState = pageStates.get(pageName);
        if (pageState == null) {
            return;
        }

        // event: page_blank_detect_image
        JsonObject event = buildDurationEvent("page_blank_detect_image", detectTime);
        JsonObject params = buildPageParams(pageState);
        sendEvent(reportAppId, String.valueOf(reportAppId), event, params);
    }

    public final void reportPageBlank(@NonNull String pageName, long blankTime) {
        pageName = pageName.toLowerCase();
        Logger2.log("monitor_report_manager", "reportPageBlankImpl() => pageKey: " + pageName);

        PageState2 pageState = pageStates.get(pageName);
        if (pageState == null) {
            return;
        }

        // Stops onPageLeave from sending the value-0 blank count; the flag is not checked here, so
        // repeated blank reports each send events again.
        pageState.blankFlag = true;
        JsonObject params = buildPageParams(pageState);

        // event: page_blank_count
        JsonObject countEvent = buildEventObject("page_blank_count", 1f, 0L);
        sendEvent(reportAppId, String.valueOf(reportAppId), countEvent, params);

        // event: page_blank_duration
        JsonObject durationEvent = buildDurationEvent("page_blank_duration", blankTime);
        sendEvent(reportAppId, String.valueOf(reportAppId), durationEvent, params);
    }

    private void doReportPageAction(String pageName, PageAction action) {
        reportPageAction(pageName, action);
    }

    private void doReportPageBlank(String pageName, long blankTime) {
        reportPageBlank(pageName, blankTime);
    }

    private void doReportPageBlankDetect(String pageName, long detectTime) {
        reportPageBlankDetect(pageName, detectTime);
    }

    public final JsonObject buildDurationEvent(@NonNull String eventName, long duration) {
        // Duration events always carry value 1.
        return buildEventObject(eventName, 1f, duration);
    }

    public final String getDurationTag(long duration) {
        // Upper bounds are inclusive milliseconds: 500 maps to 0.0~0.5 and 501 to 0.5~1.0. Buckets
        // are 500 ms wide up to 2500, then wider, and anything above 10000 is 10.0~. Negative
        // values fall in the first bucket.
        if (duration <= 500L) {
            return "0.0~0.5";
        } else if (duration <= 1000L) {
            return "0.5~1.0";
        } else if (duration <= 1500L) {
            return "1.0~1.5";
        } else if (duration <= 2000L) {
            return "1.5~2.0";
        } else if (duration <= 2500L) {
            return "2.0~2.5";
        } else if (duration <= 4000L) {
            return "2.5~4.0";
        } else if (duration <= 6000L) {
            return "4.0~6.0";
        } else if (duration <= 8000L) {
            return "6.0~8.0";
        } else if (duration <= 10000L) {
            return "8.0~10.0";
        } else {
            return "10.0~";
        }
    }

    public void postPageAction(@NonNull String pageName, @NonNull PageAction action) {
        // Runs reportPageAction later on the main thread, in post order relative to the other post
        // methods.
        handler.post(() -> doReportPageAction(pageName, action));
    }

    public void postPageBlank(@NonNull String pageName, long blankTime) {
        handler.post(() -> doReportPageBlank(pageName, blankTime));
    }

    /**
     * The parameter carries the detection time despite its name.
     */
    public void postPageBlankDetect(@NonNull String pageName, long blankTime) {
        handler.post(() -> doReportPageBlankDetect(pageName, blankTime));
    }

    /**
     * appsId goes to the tracker as the app id; callers pass its string form as eventName, while
     * the metric name travels inside events.
     */
    public void sendEvent(int appsId, String eventName, JsonObject events, JsonObject propKv) {
        ConfigHolder.INSTANCE.getEventTracker().trackEvent(appsId, eventName, events, propKv);
    }

    /**
     * Mutable per-visit record; times are elapsedRealtime milliseconds, with 0 meaning the event
     * has not happened yet.
     */
    public static class PageState2 {
        public int shopId;
        public int engineState;
        public int bundleState;
        public String bundleName;
        public String bundleVersion;
        public String pageName;
        public long enterTime;
        public long firstRenderTime;
        public long dataRenderTime;
        public long leaveTime;
        public boolean blankFlag;

        public PageState2() {
            shopId = 0;
            engineState = 0;
            bundleState = 0;
            bundleName = "";
            bundleVersion = "";
            pageName = "";
            enterTime = 0L;
            firstRenderTime = 0L;
            dataRenderTime = 0L;
            leaveTime = 0L;
            blankFlag = false;
        }
    }
}

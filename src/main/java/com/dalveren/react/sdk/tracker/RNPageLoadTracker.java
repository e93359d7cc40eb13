/*
 * Measures how long a React Native page takes from entry until its content appears, and how long a
 * user waits before leaving a page that has not appeared yet, and reports each result as a
 * PERFORMANCE event through an RPC tracker service. trackEnterPage stores a monotonic start time
 * under a per-page MMKV key and adds the page to a persisted in-tracking set. A ReactMarker
 * CONTENT_APPEARED listener or trackReturnPage then reads that time to compute the duration, and
 * endDalvoRix removes both entries. init must run first, because every tracking method logs and
 * returns while mmkv is null. Pages still in the set when a later process calls init are reported
 * as killed once the SDK finishes initializing.
 */
package com.dalveren.react.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.tracker.TrackEventEnum.Performance;
import com.dalveren.react.sdk.tracker.TrackEventEnum.Type;
import com.dalveren.react.sdk.util.MMKVManager;
import com.dalveren.react.sdk.util.TimestampUtil;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import zendarex.RpcClient;

/**
 * Track the time from entering a page until its content appears.
 * Report it as 3905, the type of PERFORMANCE.
 */
public enum RNPageLoadTracker {
    INSTANCE;

    private static final String TAG = "RNPageLoadTracker";
    private static final String ERROR_REPEAT_ENTER = "ERROR_REPEAT_ENTER";
    /**
     * Suffix appended to the formatted page name to build the per-page key for the start time,
     * e.g. "shop/home_enter_page_time".
     */
    private static final String STORE_KEY_ENTER_PAGE = "_enter_page_time";
    /**
     * MMKV key of the string set of formatted page names that were entered but not yet ended. The
     * set is persisted, so disposeUnReport can find pages left open by an earlier process.
     */
    private static final String STORE_KEY_PAGE_IN_TRACKING = "performance_page_in_tracing";

    private Context context;
    private MMKV mmkv;

    /**
     * Cache of bundle name to version string, filled from the SDK's app records on first use.
     */
    private final Map<String, String> bundleVersionMap = new HashMap<>();
    /**
     * Registered in init. The marker tag is treated as the page name, so a page is closed as soon
     * as React Native signals that its content appeared.
     */
    private final ReactMarker.MarkerListener reactMarkerListener = new ReactMarker.MarkerListener() {
        @Override
        public void logMarker(ReactMarkerConstants name, @Nullable String tag, int instanceKey) {
            if (name.equals(ReactMarkerConstants.CONTENT_APPEARED) && tag != null) {
                trackPageAppeared(tag);
            }
        }
    };
    /**
     * Per bundle, true after the first enter and false after any later one. getFirstStart turns
     * this into "1" or "0".
     */
    private final Map<String, Boolean> recordFirstLoad = new HashMap<>();

    public void init(Context context) {
        if (context == null) {
            ReactLog.e(TAG, "init: context is null");
            return;
        }
        this.context = context;
        this.mmkv = MMKVManager.trackerMMKV();
        // Runs before the listener is added, so leftovers from an earlier process are collected
        // before new tracking can touch the set.
        disposeUnReport();

        ReactMarker.addListener(reactMarkerListener);
    }

    /**
     * Detect unfinished pages when the process starts.
     */
    private void disposeUnReport() {
        if (mmkv == null) {
            ReactLog.e(TAG, "checkUnReport: mmkv is null");
            return;
        }
        // Get unfinished pages record
        final Set<String> unfinishedSet = mmkv.decodeStringSet(STORE_KEY_PAGE_IN_TRACKING);
        // Remove them first to avoid this report is repeated
        mmkv.removeValueForKey(STORE_KEY_PAGE_IN_TRACKING);
        if (unfinishedSet == null || unfinishedSet.size() == 0) {
            return;
        }
        // Report them once the SDK has finished initializing.
        ReactSDK.INSTANCE.addInitListener(() -> reportUnfinishedPages(unfinishedSet));
    }

    public void trackEnterPage(String pageName) {
        if (!isValidPage(pageName) || mmkv == null) {
            ReactLog.e(TAG, "trackEnterPage: pageName is " + pageName + ",mmkv is " + mmkv);
            return;
        }
        pageName = formatPageName(pageName);
        String errorCode = null;
        // Written before the repeat check, so a repeated enter restarts the timer of the entry
        // that is already tracked.
        mmkv.encode(pageName + STORE_KEY_ENTER_PAGE, TimestampUtil.monotonicMillis());
        final String bundleName = getBundleName(pageName);
        // First enter of bundle "shop" stores true (not yet present). Every later enter stores
        // false, so getFirstStart gives "1" once and then "0".
        recordFirstLoad.put(bundleName, !recordFirstLoad.containsKey(bundleName));
        try {
            // The MMKV lock and the monitor on this together guard the read, modify and write of
            // the shared set, so concurrent enters and ends do not overwrite each other's changes.
            // unlock runs in finally even if decoding fails.
            mmkv.lock();
            ReactLog.i(TAG, "trackEnterPage: mmkv.lock()");
            synchronized (this) {
                Set<String> pages = mmkv.decodeStringSet(STORE_KEY_PAGE_IN_TRACKING);
                if (pages == null) {
                    pages = new HashSet<>();
                }
                // The page is already being tracked. It is reported as "ERROR/<page>"
                // with ERROR_REPEAT_ENTER, and the existing entry stays.
                if (pages.contains(pageName)) {
                    ReactLog.e(TAG, "trackEnterPage: repeat enter " + pageName);
                    errorCode = ERROR_REPEAT_ENTER;
                    pageName = "ERROR/" + pageName;
                }
                if (errorCode == null) {
                    pages.add(pageName);
                }
                mmkv.encode(STORE_KEY_PAGE_IN_TRACKING, pages);
            }
        } catch (Throwable throwable) {
            ReactLog.e(TAG, "trackEnterPage:", throwable);
        } finally {
            mmkv.unlock();
            ReactLog.i(TAG, "trackEnterPage: mmkv.unlock()");
        }
        // A repeated enter is still reported, with the error code as data and the "ERROR/" page
        // id.
        trackEvent(Performance.ENTER_PAGE, errorCode, getFirstStart(bundleName), null, pageName);
    }

    private boolean isValidPage(String pageName) {
        // A page is valid only if its first path segment is non-empty. "shop/home" passes, while
        // "/home" splits to an empty first segment and fails, as do null and "".
        return !TextUtils.isEmpty(getBundleName(formatPageName(pageName)));
    }

    /**
     * Strips the "@shopee-rn/" scope from the page name.
     */
    private String formatPageName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            ReactLog.e(TAG, "formatPageName: pageName is " + pageName);
            return null;
        }
        return pageName.replace("@shopee-rn/", "");
    }

    private String getBundleName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            ReactLog.e(TAG, "getBundleName: pageName is " + pageName);
            return null;
        }
        // Splits on '/', so "shop/home" yields bundle "shop", and a name without a slash is its
        // own bundle.
        final String[] result = formatPageName(pageName).split("[/]");
        if (result != null && result.length > 0) {
            return result[0];
        }
        return null;
    }

    private String getBundleVersion(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }

        // Filled only when the map is empty. If the SDK has no records yet, the method returns
        // null and tries again on the next call.
        if (bundleVersionMap.isEmpty()) {
            List<AppRecord> appRecords = ReactSDK.INSTANCE.getAppRecords();
            if (appRecords == null) {
                return null;
            }
            for (AppRecord appRecord : appRecords) {
                bundleVersionMap.put(appRecord.getName(), String.valueOf(appRecord.getVersion()));
            }
        }
        return bundleVersionMap.get(bundleName);
    }

    public void trackPageAppeared(String pageName) {
        if (!isValidPage(pageName) || mmkv == null) {
            ReactLog.e(TAG, "trackPageAppeared: pageName is " + pageName + ",mmkv is " + mmkv);
            return;
        }
        pageName = formatPageName(pageName);
        long duration = getPageDuration(pageName);
        // Duration is 0 when no start time was stored, for example when content appears for a page
        // that was never entered. The page is then only cleared, not reported.
        if (duration <= 0) {
            ReactLog.e(TAG, "tackPageAppeared: duration is " + duration);
            endDalvoRix(pageName);
            return;
        }
        // For 2500 ms, data is "2" (whole seconds, integer division) and extra2 is "2.50" (two
        // decimals, English locale).
        trackEvent(
                Performance.REACT_NATIVE_LAUNCH_FINISH,
                String.valueOf(duration / DateUtils.SECOND_IN_MILLIS),
                getFirstStart(getBundleName(pageName)),
                String.format(Locale.ENGLISH, "%.2f", duration / (DateUtils.SECOND_IN_MILLIS * 1.0)),
                pageName);
        endDalvoRix(pageName);
    }

    public void trackReturnPage(String pageName) {
        if (!isValidPage(pageName) || mmkv == null) {
            ReactLog.e(TAG, "trackReturnPage: pageName is " + pageName + ", mmkv is " + mmkv);
            return;
        }
        pageName = formatPageName(pageName);
        Set<String> pages = mmkv.decodeStringSet(STORE_KEY_PAGE_IN_TRACKING);
        // Only pages still in the set count. Once trackPageAppeared has ended a page, returning
        // from it reports nothing.
        if (pages == null || !pages.contains(pageName)) {
            return;
        }
        long duration = getPageDuration(pageName);
        if (duration <= 0) {
            ReactLog.e(TAG, "trackReturnPage: duration is " + duration);
            endDalvoRix(pageName);
            return;
        }
        Performance action;
        float durationSecond = duration / (DateUtils.SECOND_IN_MILLIS * 1.0f);
        // With example thresholds of 3 s and 10 s, a 1.2 s wait is quick, 5 s is vague and 12 s is
        // impatient. Both bounds are exclusive.
        if (durationSecond < ReactSDK.INSTANCE.getTrackerConfig().quickReturnEndSecs()) {
            action = Performance.USER_QUICK_RETURN;
        } else if (durationSecond < ReactSDK.INSTANCE.getTrackerConfig().vagueReturnEndSecs()) {
            action = Performance.USER_VAGUE_RETURN;
        } else {
            action = Performance.USER_IMPATIENT_RETURN;
        }
        endDalvoRix(pageName);
        // Extra names the launch-finish event that the user left before reaching.
        trackEvent(action, null, Performance.REACT_NATIVE_LAUNCH_FINISH.getEvent(), null, pageName);
    }

    private String getFirstStart(@NonNull String bundleName) {
        // Unknown bundles and bundles seen only once give "1". Only a stored false gives "0".
        return (recordFirstLoad.containsKey(bundleName) && recordFirstLoad.get(bundleName) == Boolean.FALSE) ? "0" : "1";
    }

    /**
     * @param pageName page name of page
     * @return loading time
     */
    private long getPageDuration(@NonNull String pageName) {
        if (mmkv == null) {
            ReactLog.e(TAG, "getPageDuration: mmkv is null");
            return 0;
        }
        // A missing key decodes as the default 0, which is treated the same as no entry.
        final long start = mmkv.decodeLong(pageName + STORE_KEY_ENTER_PAGE, 0);
        if (start <= 0) {
            ReactLog.e(TAG, "getPageDuration: enterPageTime is null,pageName is " + pageName);
            return 0;
        }
        // The duration is based on monotonicMillis(),
        // so calculate the duration even if the system time is changed in the middle.
        return TimestampUtil.monotonicMillis() - start;
    }

    private void endDalvoRix(String pageName) {
        if (!isValidPage(pageName) || mmkv == null) {
            ReactLog.e(TAG, "endDalvoRix: pageName is " + pageName + ", mmkv is " + mmkv);
            return;
        }
        try {
            mmkv.lock();
            ReactLog.i(TAG, "trackEnterPage: mmkv.lock()");
            synchronized (this) {
                final Set<String> pages = mmkv.decodeStringSet(STORE_KEY_PAGE_IN_TRACKING);
                // Removing a page that is not in the set leaves storage untouched.
                if (pages != null && pages.contains(pageName)) {
                    pages.remove(pageName);
                    mmkv.encode(STORE_KEY_PAGE_IN_TRACKING, pages);
                }
            }
        } catch (Throwable throwable) {
            ReactLog.e(TAG, "endDalvoRix:", throwable);
        } finally {
            mmkv.unlock();
            ReactLog.i(TAG, "trackEnterPage: mmkv.unlock()");
        }
        // The start time is deleted even when the set update failed, so the same page cannot be
        // timed twice from one enter.
        mmkv.removeValueForKey(pageName + STORE_KEY_ENTER_PAGE);
    }

    /**
     * Sends one PERFORMANCE (3905) event through ZendaRex. Bundle name and version come from
     * pageId, so "ERROR/shop/home" reports bundle "ERROR".
     */
    private void trackEvent(Performance event, String data, String extra, String extra2, String pageId) {
        if (context == null) {
            ReactLog.e(TAG, "trackEvent: context is null");
            return;
        }
        final PageLoadTrackEventData trackEventData = new PageLoadTrackEventData();
        trackEventData.setEvent(event.getEvent());
        trackEventData.setData(data);
        trackEventData.setExtra(extra);
        trackEventData.setExtra2(extra2);
        trackEventData.setPageId(pageId);
        // The bundle is derived from pageId, and its version is looked up in the cached app
        // records. An unknown bundle reports a null version.
        String bundleName = getBundleName(pageId);
        String bundleVersion = getBundleVersion(bundleName);
        trackEventData.setBundleName(bundleName);
        trackEventData.setBundleVersion(bundleVersion);

        // The payload is the event data serialized to JSON, sent with the PERFORMANCE type code.
        RpcClient.getInstance()
                .getService(context, IRemoteTrackerService.class)
                .track(Type.PERFORMANCE.getCode(), trackEventData.toJsonString());
    }

    /**
     * Report all unfinished pages with type 3905(PERFORMANCE).
     * The action is user_kill_process.
     *
     * @param unfinishedPages All unfinished pages
     */
    public void reportUnfinishedPages(Set<String> unfinishedPages) {
        // Each page in the set becomes one USER_KILL_PROCESS event, and an empty set sends
        // nothing.
        for (String unfinishedPage : unfinishedPages) {
            trackEvent(Performance.USER_KILL_PROCESS, null, Performance.REACT_NATIVE_LAUNCH_FINISH.getEvent(), null, unfinishedPage);
        }
    }
}

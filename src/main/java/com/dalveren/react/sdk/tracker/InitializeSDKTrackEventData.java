/*
 * Records SDK initialization milestones as small JSON events and sends them in a batch. The static
 * mark* methods each append an event to a shared static list. markInitStart also stores the
 * monotonic start time against which successful events measure their duration. markInitEnd appends
 * the completion event, clears the start time, sends every queued event through EventTrackProxy
 * under the INITIALIZE_SDK type, then empties the list. Events created before markInitStart or
 * after markInitEnd get no duration.
 */
package com.dalveren.react.sdk.tracker;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactSoftException;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.util.ProcessUtil;
import com.dalveren.react.sdk.util.TimestampUtil;

import json.HeaderBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InitializeSDKTrackEventData {

    public static final String EVENT_BUILTIN_CHECK_CONFIG = "BuiltinCheckConfig";
    public static final String EVENT_BUILTIN_DECOMPRESS = "BuiltinDecompress";
    /* Initialization completed */
    public static final String EVENT_INIT_COMPLETION = "InitCompletion";
    public static final String EVENT_INIT_DEPS = "InitDeps";
    private static final String EVENT_INIT_START = "InitStart";
    public static final String EVENT_LOAD_CONFIG = "LoadConfig";
    public static final String EVENT_PRELOAD_RUNTIME = "PreloadRuntime";
    public static final String EVENT_ROLLBACK_TO_BUILTIN = "RollbackToBuiltin";

    public static final int TYPE = TrackEventEnum.Type.INITIALIZE_SDK.getCode();

    private static final String TAG = "InitializeSDKTrackEventData";

    private static final String PROCESS_MAIN = "main";
    private static final String PROCESS_SUB = "sub";

    /**
     * 0 means no start is recorded; markEndTs then declines to compute a duration.
     */
    private static long sInitStartTs = 0L;
    /**
     * Events waiting for markInitEnd; nothing in this list is sent before then.
     */
    private static final List<InitializeSDKTrackEventData> sReportingData = new ArrayList<>(32);

    private final String event;
    private final String processType;
    private final String sdkVersion;
    /**
     * Duration and its bucket stay -1 unless markStatus(0) runs while a start time is set; toJSON
     * omits them then.
     */
    private long duration;
    private long durationDist;
    private long errorCode;

    /**
     * Source-retention annotation with no members; it is not kept in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitializeSDK {
    }

    public InitializeSDKTrackEventData(@NonNull String event) {
        this.event = event;
        this.duration = -1;
        this.durationDist = -1;
        this.errorCode = 0;
        this.sdkVersion = "2.2.8";
        String processName = ProcessUtil.getProcessName();
        if (processName != null) {
            // A process name with a colon, such as "app:remote", is tagged sub; any other name, or
            // none, is tagged main.
            if (processName.contains(":")) {
                processType = PROCESS_SUB;
            } else {
                processType = PROCESS_MAIN;
            }
        } else {
            processType = PROCESS_MAIN;
        }
        ReactLog.d(TAG, "init process name:%s, type:%s", processName, processType);
    }

    private void markEndTs() {
        if (sInitStartTs <= 0L) {
            // Logged as a soft exception, not thrown, so a misordered call only loses the
            // duration.
            ReactSoftException.logSoftException(TAG, new IllegalStateException("'markInitStart' has not been called."));
            this.duration = -1;
            this.durationDist = -1;
            return;
        }
        this.duration = TimestampUtil.monotonicMillis() - sInitStartTs;
        // Whole seconds capped at 20: 3500 ms gives 3, and 45000 ms gives 20.
        this.durationDist = Math.min(this.duration / 1000L, 20L);
    }

    public static void markInitEnd(final boolean success) {
        // Completion is marked while sInitStartTs is still set, so it gets a duration; the start
        // is cleared before sending.
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_INIT_COMPLETION).markStatus(success));

        sInitStartTs = 0L;

        report();
    }

    public static void markInitStart() {
        sInitStartTs = TimestampUtil.monotonicMillis();
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_INIT_START));
    }

    private static void report() {
        for (InitializeSDKTrackEventData data : sReportingData) {
            EventTrackProxy.get().trackEvent(data);
        }

        // Clearing lets the next markInitStart/markInitEnd cycle begin with an empty batch.
        sReportingData.clear();
    }

    public InitializeSDKTrackEventData markStatus(final boolean success) {
        return success ? markSuccess() : markFailed();
    }

    @NonNull
    public HeaderBuilder toJSON() {
        HeaderBuilder result = new HeaderBuilder();
        try {
            // Durations appear only for error-free events with computed values; errorCode, event,
            // sdkVersion and processType are always written.
            if (this.errorCode == 0 && this.duration >= 0L && this.durationDist >= 0L) {
                result.putLong("duration", duration);
                result.putLong("durationDist", durationDist);
            }
            result.putLong("errorCode", errorCode);
            result.putString("event", event);
            result.putString("sdkVersion", sdkVersion);
            result.putString("processType", processType);
        } catch (JSONException e) {
            ReactLog.e(TAG, "toJSONObject failed.", e);
            // The partly filled object is discarded in favour of an empty one.
            return new HeaderBuilder();
        }

        return result;
    }

    @NonNull
    public String toJSONString() {
        return toJSON().toString();
    }

    @NonNull
    @Override
    public String toString() {
        final HeaderBuilder result = toJSON();
        // Adds debug.* fields to a non-empty JSON; failures while adding them are ignored, and the
        // JSON built so far is returned.
        if (result.length() > 0) try {
            if (result.has("errorCode")) {
                result.putLong("debug.duration", duration);
                result.putLong("debug.durationDist", durationDist);
            } else {
                result.putLong("debug.errorCode", this.errorCode);
            }
            result.putLong("debug.sInitStartTs", sInitStartTs);
            result.putString("debug.this", super.toString());
        } catch (Exception ignored) {}

        return result.toString();
    }

    /**
     * Mark initialization status
     *
     * @param errorCode errorCode, "0" means no error
     */
    public InitializeSDKTrackEventData markStatus(final long errorCode) {
        this.errorCode = errorCode;
        // Only a zero code triggers timing, so a failed event keeps duration -1.
        if (errorCode == 0) {
            markEndTs();
        }
        return this;
    }

    /**
     * Mark initial failure
     */
    public InitializeSDKTrackEventData markFailed() {
        return markStatus(1L);
    }

    /**
     * Mark initial success
     */
    public InitializeSDKTrackEventData markSuccess() {
        return markStatus(0L);
    }

    /** ----------------------------- TRACK ----------------------------- */

    public static void markBuiltinCheckConfig(final boolean success) {
        // This helper and the ones below only queue their events; the events go out at the next
        // markInitEnd.
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_BUILTIN_CHECK_CONFIG).markStatus(success));
    }

    public static void markBuiltinDecompress(final long errorCode) {
        // Decompress and rollback events take the raw error code rather than a boolean, so the
        // specific code is reported.
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_BUILTIN_DECOMPRESS).markStatus(errorCode));
    }

    public static void markInitDeps(final boolean success) {
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_INIT_DEPS).markStatus(success));
    }

    public static void markLoadConfig(final boolean success) {
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_LOAD_CONFIG).markStatus(success));
    }

    public static void markPreloadRuntime(final boolean success) {
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_PRELOAD_RUNTIME).markStatus(success));
    }

    public static void markRollbackToBuiltin(final long errorCode) {
        sReportingData.add(new InitializeSDKTrackEventData(EVENT_ROLLBACK_TO_BUILTIN).markStatus(errorCode));
    }
}

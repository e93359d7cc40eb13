/*
 * Collects one bundle-load or hot-reload metric (tag, event, error code, timing and bundle
 * details) through chainable setters and sends it once via EventTrackProxy. Timing uses monotonic
 * milliseconds: eventStart records a start, eventEnd turns it into a duration, and eventEndWith
 * measures from a start time the caller supplies. report always sends a success-rate event and
 * sends a time-spend event only for a success code, while toJsonString renders the fields each
 * type includes.
 */
package com.dalveren.react.sdk.tracker;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.TimestampUtil;

public class TrackEventData {
    public static final int NO_BUNDLE_VERSION = 0;
    public static final String NO_BUNDLE_NAME = null;

    private boolean isReported; //每个实例只需要上报一次

    private String tag;
    private String event;
    /**
     * Starts as ErrorCode.UNKNOWN, which report never treats as success, so time is reported only
     * after eventError marks success.
     */
    private String errorCode = TrackEventEnum.ErrorCode.UNKNOWN.getCode();
    /**
     * Non-zero only between a start and its end; zero means no measurement is running.
     */
    private long startTs;
    private long duration;
    private long bundleSize;
    private String bundleName;
    private String bundleVersion;
    private String bundleOldVersion;

    public TrackEventData(@NonNull TrackEventEnum.LoadBundle logEvent) {
        // A null enum falls back to UNKNOWN despite @NonNull, so tag and event are always set.
        if (logEvent == null) {
            logEvent = TrackEventEnum.LoadBundle.UNKNOWN;
        }
        this.tag = logEvent.getTag();
        this.event = logEvent.getEvent();
    }

    public TrackEventData(@NonNull TrackEventEnum.HotReload logEvent) {
        if (logEvent == null) {
            logEvent = TrackEventEnum.HotReload.UNKNOWN;
        }
        this.tag = logEvent.getTag();
        this.event = logEvent.getEvent();
    }

    public TrackEventData(int type, String tag, String event) {
        this.tag = tag;
        this.event = event;
    }

    /**
     * Here errorCode comes from the caller and may be null; in that case report sends only the
     * success-rate event.
     */
    public TrackEventData(int type, String tag, String event,
                          String errorCode, long duration,
                          String bundleName, String bundleVersion) {
        this.tag = tag;
        this.event = event;
        this.errorCode = errorCode;
        this.duration = duration;
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
    }

    public TrackEventData eventStart() {
        // A start is ignored once a duration exists, so after eventEnd the instance cannot be
        // timed again.
        if (duration == 0) {
            startTs = TimestampUtil.monotonicMillis();
        }

        return this;
    }

    public TrackEventData eventEndWith(long time) {
        // Ignored while a start is pending or when time is non-positive. The time must be on the
        // monotonic clock because it is subtracted from monotonicMillis.
        if (startTs != 0 || time <= 0) {
            return this;
        }

        startTs = time;
        // Example: a time of 1000 with now at 1750 gives 750, and a time ahead of now is clamped
        // to 0. startTs keeps the given time, so a later eventEnd measures from it again.
        duration = TimestampUtil.monotonicMillis() - startTs;
        if (duration < 0) {
            duration = 0;
        }

        return this;
    }

    public TrackEventData eventEnd() {
        // Without a start there is nothing to measure, and duration is kept.
        if (startTs == 0) {
            return this;
        }

        // Example: a start of 5000 with now at 5320 gives 320; clearing startTs makes a second
        // eventEnd a no-op.
        duration = TimestampUtil.monotonicMillis() - startTs;
        startTs = 0;

        return this;
    }

    public TrackEventData eventError(@NonNull TrackEventEnum.ErrorCode errorCode) {
        this.errorCode = errorCode.getCode();

        return this;
    }

    public TrackEventData eventError(boolean success) {
        // true maps to SUCCESS and false maps to FAIL.
        return eventError(success ?
                TrackEventEnum.ErrorCode.SUCCESS : TrackEventEnum.ErrorCode.FAIL);
    }

    public TrackEventData appRecord(@Nullable AppRecord appRecord) {
        // A null record leaves the bundle fields unchanged.
        if (appRecord != null) {
            bundleName = appRecord.getName();
            bundleVersion = String.valueOf(appRecord.getVersion());
        }

        return this;
    }

    public TrackEventData bundle(@NonNull UpdateAppData.Business business) {
        // A null business leaves name, version and old version unchanged.
        if (business != null) {
            bundleName = business.getName();
            bundleVersion = String.valueOf(business.getVersion());
            bundleOldVersion = String.valueOf(business.getOldVersion());
        }

        return this;
    }

    /**
     * @deprecated use #appRecord
     */
    @Deprecated
    public TrackEventData bundleName(String bundleName) {
        this.bundleName = bundleName;
        return this;
    }

    /**
     * @deprecated use #appRecord
     */
    @Deprecated
    public TrackEventData bundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        return this;
    }

    /**
     * @deprecated use #bundle
     */
    @Deprecated
    public TrackEventData bundleOldVersion(String bundleOldVersion) {
        this.bundleOldVersion = bundleOldVersion;
        return this;
    }

    public TrackEventData bundleSize(long bundleSize) {
        this.bundleSize = bundleSize;
        return this;
    }

    public TrackEventData bundleSizeByPath(String filePath) {
        // The size is read from the file at filePath; toJsonString omits it unless it is positive.
        this.bundleSize = FileUtils.getFileLength(filePath);
        return this;
    }

    public void report() {
        // isReported is set only after both sends, so an exception from them leaves the instance
        // reportable.
        if (isReported) {
            return;
        }

        // Sent as SUCCESS_RATE (3902) whatever the outcome.
        EventTrackProxy.get().trackEvent(this, TrackEventEnum.Type.SUCCESS_RATE.getCode());

        // Time spent (3901) is sent only for the success code.
        if (TrackEventEnum.ErrorCode.SUCCESS.getCode().equals(errorCode)) {
            EventTrackProxy.get().trackEvent(this, TrackEventEnum.Type.TIME_SPEND.getCode());
        }

        isReported = true;
    }

    public String toJsonString(int type) {
        final StringBuilder logBuilder = new StringBuilder("{");
        logBuilder.append("tag=").append("'").append(tag).append("'");
        logBuilder.append(", event=").append("'").append(event).append("'");

        // Type 0, used by toString, includes both errorCode and duration; 3902 includes only
        // errorCode, 3901 only duration, and any other type neither.
        if (type == 0 || type == TrackEventEnum.Type.SUCCESS_RATE.getCode()) {
            logBuilder.append(", errorCode=").append("'").append(errorCode).append("'");
        }

        if (type == 0 || type == TrackEventEnum.Type.TIME_SPEND.getCode()) {
            logBuilder.append(", duration=").append(duration);
        }

        // Bundle name and version appear only together. For example, type 3901 with duration 320
        // and no bundle gives {tag='LoadBundle', event='Common', duration=320} plus any uid and
        // deviceId.
        if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(bundleVersion)) {
            logBuilder.append(", bundleName=").append("'").append(bundleName).append("'");
            logBuilder.append(", bundleVersion=").append("'").append(bundleVersion).append("'");
        }

        if (!TextUtils.isEmpty(bundleOldVersion)) {
            logBuilder.append(", bundleOldVersion=").append("'").append(bundleOldVersion).append("'");
        }

        if (bundleSize > 0) {
            logBuilder.append(", bundleSize=").append(bundleSize);
        }

        // uid and deviceId are added only when the SDK has app info.
        IAppInfo appInfo = ReactSDK.INSTANCE.getAppInfo();
        if (appInfo != null) {
            logBuilder.append(", uid=").append("'").append(appInfo.getUid()).append("'");
            logBuilder.append(", deviceId=").append("'").append(appInfo.getDeviceId()).append("'");
        }

        logBuilder.append("}");

        return logBuilder.toString();
    }

    @Override
    public String toString() {
        // Type 0 renders both errorCode and duration.
        return toJsonString(0);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setBundleOldVersion(String bundleOldVersion) {
        this.bundleOldVersion = bundleOldVersion;
    }

    /**
     * Sets the same field as bundleSize(long), without chaining.
     */
    public void setBundleSize(long bundleSize) {
        this.bundleSize = bundleSize;
    }
}

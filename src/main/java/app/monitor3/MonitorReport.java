/*
 * Monitoring record for one reported operation, serialized with Gson and built through a mutable
 * builder. The builder's defaults are empty strings, zero durations, code 0, bizCode 200, a start
 * time taken when the builder is created and a random request ID. The constructor remaps the
 * builder's code and bizCode the same way CounterReport does, treating bizCode as the HTTP status.
 * regulateReportCode may be called afterwards to zero the codes of successful HTTP calls, which is
 * why code, bizCode and extraData are not final.
 */
package app.monitor3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import monitor.log.Clock;
import monitor.log.Logger2;
import monitor.log.Uuids;

public class MonitorReport {
    @SerializedName("name")
    private final String reportName;

    @SerializedName("id")
    private final String reportId;

    @SerializedName("parentId")
    private final String parentId;

    @SerializedName("code")
    private int code;

    @SerializedName("bizCode")
    private int bizCode;

    @SerializedName("httpCode")
    private final int httpCode;

    @SerializedName("duration")
    private final int duration;

    @SerializedName("backendDuration")
    private final int backendDuration;

    @SerializedName("startTime")
    private final long startTime;

    @SerializedName("traceId")
    private final String traceId;

    @SerializedName("msg")
    private final String msg;

    @SerializedName("requestId")
    private final String requestId;

    /**
     * Same map object as the builder's, not a copy; regulateReportCode writes into it.
     */
    @SerializedName("extraData")
    private Map<String, Object> extraData;

    public final String scene;

    public MonitorReport(final MonitorReportBuilder builder) {
        this.reportName = builder.reportName;
        this.reportId = builder.reportId;
        this.parentId = builder.parentId;
        // A builder bizCode in 200-299 keeps the builder's code; otherwise the status replaces it.
        // Example: code 1003 with bizCode 200 gives code 1003, bizCode 1003, httpCode 200; code
        // 1003 with bizCode 500 gives code 500, bizCode 1003, httpCode 500.
        if (builder.bizCode >= 200 && builder.bizCode < 300) {
            this.code = builder.code;
        } else {
            this.code = builder.bizCode;
        }
        this.bizCode = builder.code;
        this.httpCode = builder.bizCode;
        this.duration = builder.duration;
        this.backendDuration = builder.backendDuration;
        this.startTime = builder.startTime;
        this.traceId = builder.traceId;
        this.msg = builder.msg;
        this.requestId = builder.requestId;
        this.scene = builder.scene;
        this.extraData = builder.extraData;
    }

    /**
     * For a 2xx httpCode, zeroes code and bizCode after saving the old bizCode in extraData as
     * original_biz_code, with no type suffix; the null check covers a builder whose public map was
     * set to null. With the 1003/200 example, code and bizCode become 0 and original_biz_code is
     * 1003; with httpCode 500 nothing changes.
     */
    public void regulateReportCode() {
        if (httpCode >= 200 && httpCode < 300) {
            Logger2.info("sca_monitor", "regulate the report code of " + reportName + " to 0 because of " + bizCode);
            code = 0;
            if (!Objects.isNull(this.extraData)) {
                this.extraData.put("original_biz_code", bizCode);
            }
            bizCode = 0;
        }
    }

    public static MonitorReportBuilder builder() {
        return new MonitorReportBuilder();
    }

    public static class MonitorReportBuilder {
        public String reportName = "";
        public String reportId = "";
        public String parentId = "";
        public int code = 0;
        public int bizCode = 200;
        public int duration = 0;
        public int backendDuration = 0;
        /**
         * Captured when the builder is created, not when build() runs.
         */
        public long startTime = Clock.nowMillis();
        public String traceId = "";
        public String msg = "";
        /**
         * Random per builder; setRequestId keeps it when given an empty string.
         */
        public String requestId = Uuids.randomUuid();
        public String scene = "";
        public Map<String, Object> extraData = new HashMap<>();

        /**
         * Empty keys are skipped; others get an _n suffix, so cost becomes cost_n, and a number
         * and an addString value with the same base key are stored separately.
         */
        public MonitorReportBuilder addNumber(@NonNull final String key, @NonNull final Number value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            final String finalKey = key + "_n";
            extraData.put(finalKey, value);
            return this;
        }

        public MonitorReportBuilder addString(@NonNull final String key, @NonNull final String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            final String finalKey = key + "_s";
            extraData.put(finalKey, value);
            return this;
        }

        /**
         * Empty input is ignored so the random default survives; setScene below treats an empty
         * value the same way and keeps its empty default.
         */
        public MonitorReportBuilder setRequestId(@NonNull final String requestId) {
            if (!TextUtils.isEmpty(requestId)) {
                this.requestId = requestId;
            }
            return this;
        }

        public MonitorReportBuilder setScene(@NonNull final String scene) {
            if (!TextUtils.isEmpty(scene)) {
                this.scene = scene;
            }
            return this;
        }

        public MonitorReport build() {
            return new MonitorReport(this);
        }

        public MonitorReportBuilder setBackendDuration(final int backendDuration) {
            this.backendDuration = backendDuration;
            return this;
        }

        public MonitorReportBuilder setCode(final int code) {
            this.code = code;
            return this;
        }

        public MonitorReportBuilder setDuration(final int duration) {
            this.duration = duration;
            return this;
        }

        public MonitorReportBuilder setBizCode(final int bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        /**
         * Unlike setRequestId and setScene, this setter and setReportName store an empty string as
         * given.
         */
        public MonitorReportBuilder setMsg(@NonNull final String msg) {
            this.msg = msg;
            return this;
        }

        public MonitorReportBuilder setReportName(@NonNull final String reportName) {
            this.reportName = reportName;
            return this;
        }
    }

    public int getBackendDuration() {
        return backendDuration;
    }

    public int getBizCode() {
        return bizCode;
    }

    public int getDuration() {
        return duration;
    }

    @NonNull
    public String getReportName() {
        return reportName;
    }

    @NonNull
    public String getRequestId() {
        return requestId;
    }

    public String getScene() {
        return scene;
    }
}

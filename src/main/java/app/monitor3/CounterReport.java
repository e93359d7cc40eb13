/*
 * Counter metric serialized with Gson under the names in its annotations and assembled through a
 * mutable builder. The builder starts with code 0, bizCode 200 and a fresh random trace ID. The
 * constructor then remaps the builder's two codes into code, bizCode and httpCode.
 */
package app.monitor3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import monitor.log.Uuids;

public class CounterReport {

    @SerializedName("key")
    private final String key;

    @SerializedName("duration")
    private final int duration;

    @SerializedName("count")
    private final long count;

    @SerializedName("code")
    private final int code;

    @SerializedName("bizCode")
    private final int bizCode;

    @SerializedName("httpCode")
    private final int httpCode;

    @SerializedName("msg")
    private final String msg;

    @SerializedName("trace_id")
    private final String traceId;

    @SerializedName("scene")
    private final String scene;

    /**
     * Holds the builder's own map object rather than a copy, so entries added to the builder after
     * build() also show up here.
     */
    @SerializedName("data")
    private final Map<String, Object> data;

    public CounterReport(final CounterReportBuilder builder) {
        key = builder.key;
        duration = builder.duration;
        count = builder.count;
        // The builder's bizCode acts as the HTTP status: inside 200-299 the report code is the
        // builder's code, otherwise it is the status itself. Example: code 7 with bizCode 404
        // gives code 404, bizCode 7, httpCode 404; code 7 with bizCode 200 gives code 7, bizCode
        // 7, httpCode 200.
        if (builder.bizCode >= 200 && builder.bizCode < 300) {
            code = builder.code;
        } else {
            code = builder.bizCode;
        }
        this.bizCode = builder.code;
        this.httpCode = builder.bizCode;
        msg = builder.msg;
        traceId = builder.traceId;
        scene = builder.scene;
        this.data = builder.data;
    }

    public static CounterReportBuilder builder() {
        return new CounterReportBuilder();
    }

    public static class CounterReportBuilder {
        public String key;
        public int duration;
        /**
         * count and msg have no setter, so callers assign these public fields directly.
         */
        public long count;
        public int code = 0;
        public int bizCode = 200;
        public String msg;
        /**
         * Each builder gets its own random trace ID unless setTraceId replaces it.
         */
        public String traceId = Uuids.randomUuid();
        public String scene;
        public Map<String, Object> data = new HashMap<>();

        /**
         * Empty keys are ignored; others get an _s suffix, so key page becomes page_s, and a
         * repeated key overwrites the earlier value.
         */
        public CounterReportBuilder addString(@NonNull final String key, @NonNull final String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            final String finalKey = key + "_s";
            data.put(finalKey, value);
            return this;
        }

        public CounterReport build() {
            return new CounterReport(this);
        }

        public CounterReportBuilder setCode(final int code) {
            this.code = code;
            return this;
        }

        public CounterReportBuilder setDuration(final int duration) {
            this.duration = duration;
            return this;
        }

        public CounterReportBuilder setBizCode(final int bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public CounterReportBuilder setKey(final String key) {
            this.key = key;
            return this;
        }

        public CounterReportBuilder setScene(final String scene) {
            this.scene = scene;
            return this;
        }

        public CounterReportBuilder setTraceId(final String traceId) {
            this.traceId = traceId;
            return this;
        }
    }

    public int getBizCode() {
        return bizCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * The stored duration is an int, widened to long here.
     */
    public long getDuration() {
        return duration;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getKey() {
        return key;
    }

    public String getScene() {
        return scene;
    }

    public String getTraceId() {
        return traceId;
    }
}

/*
 * Holds the settings the monitor is started with, built through MonitorConfigBuilder. The builder
 * starts from fixed defaults, its setters overwrite single fields and return the builder for
 * chaining, and build copies every field into a new MonitorConfig. All config fields are final
 * except traceId. ThrottlePolicy pairs a time interval with a maximum count, and the two handler
 * interfaces receive errors and exceptions.
 */
package monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import monitor.log.Uuids;

import java.util.HashMap;
import java.util.Map;

public class MonitorConfig {
    public final boolean enabled;
    public final String appId;
    public final String channel;
    public final String userId;
    public final String region;
    public final String token;
    public final ThrottlePolicy eventFilter;
    public final ErrorHandler errorHandler;
    public final ExceptionHandler2 exceptionHandler;
    public final Map<Integer, Integer> tags;
    public final int maxQueueSize;
    public final String sessionId;
    /**
     * Starts as the builder's traceId, which is empty by default, and is replaced through
     * setTraceId.
     */
    @NonNull public String traceId;

    public MonitorConfig(MonitorConfigBuilder builder) {
        enabled = builder.enabled;
        appId = builder.appId;
        channel = builder.channel;
        userId = builder.userId;
        region = builder.region;
        token = builder.token;
        maxQueueSize = builder.maxQueueSize;
        // Assigns the builder's map reference, not a copy, so later puts through the builder's
        // tags field also show up in this config.
        tags = builder.tags;
        sessionId = builder.sessionId;
        errorHandler = builder.errorHandler;
        exceptionHandler = builder.exceptionHandler;
        eventFilter = builder.eventFilter;
        traceId = builder.traceId;
    }

    /**
     * Besides the setters, tags, maxQueueSize, sessionId and traceId are public fields with no
     * setter and can only be changed by assigning them directly.
     */
    public static class MonitorConfigBuilder {
        public boolean enabled;
        public String appId;
        public String channel;
        public String userId;
        public String region;
        public String token;
        public ThrottlePolicy eventFilter;
        public ErrorHandler errorHandler;
        public ExceptionHandler2 exceptionHandler;
        public Map<Integer, Integer> tags;
        public int maxQueueSize;
        public String sessionId;
        public String traceId;

        public MonitorConfigBuilder() {
            // Disabled by default, which makes Monitor2.start switch logging off unless
            // setEnabled(true) is called.
            enabled = false;
            appId = "SPX";
            channel = "driver";
            userId = "";
            region = "SG";
            token = "";
            tags = new HashMap<>();
            maxQueueSize = 100;
            // The session id is drawn once per builder, so several configs built from one builder
            // share it.
            sessionId = Uuids.randomUuid();
            // Both default handlers forward to the static methods below, which do nothing, so
            // errors and exceptions are dropped unless a handler is set.
            errorHandler = (event, reason, ex) -> logDefaultError(event, reason, ex);
            exceptionHandler = ex -> logDefaultException(ex);
            eventFilter = new ThrottlePolicy();
            traceId = "";
        }

        public static void logDefaultError(String event, String reason, Throwable ex) {
            // Don't need to do extra handle here.
        }

        public static void logDefaultException(Throwable ex) {
            // Don't need to do extra handle here.
        }

        /**
         * Each call makes a new config from the builder's current field values; the builder stays
         * usable afterwards.
         */
        public MonitorConfig build() {
            return new MonitorConfig(this);
        }

        public MonitorConfigBuilder setRegion(String val) {
            region = val;
            return this;
        }

        public MonitorConfigBuilder setChannel(String val) {
            channel = val;
            return this;
        }

        public MonitorConfigBuilder setAppId(String val) {
            appId = val;
            return this;
        }

        public MonitorConfigBuilder setEventFilter(@NonNull ThrottlePolicy val) {
            eventFilter = val;
            return this;
        }

        public MonitorConfigBuilder setUserId(@NonNull String val) {
            userId = val;
            return this;
        }

        public MonitorConfigBuilder setExceptionHandler(
                @NonNull ExceptionHandler2 val) {
            exceptionHandler = val;
            return this;
        }

        public MonitorConfigBuilder setEnabled(boolean val) {
            enabled = val;
            return this;
        }

        public MonitorConfigBuilder setErrorHandler(@NonNull ErrorHandler val) {
            errorHandler = val;
            return this;
        }

        public MonitorConfigBuilder setToken(@NonNull String val) {
            token = val;
            return this;
        }
    }

    public String getRegion() {
        return region;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    @NonNull
    public ThrottlePolicy getEventFilter() {
        return eventFilter;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public ExceptionHandler2 getExceptionHandler() {
        return exceptionHandler;
    }

    @NonNull
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Defaults to 100; since the builder has no setter for it, a different size needs the public
     * builder field.
     */
    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    @NonNull
    public Map<Integer, Integer> getTags() {
        return tags;
    }

    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public String getTraceId() {
        return traceId;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Same as calling the builder constructor; each call gets fresh defaults, including a new
     * session id.
     */
    public static MonitorConfigBuilder newBuilder() {
        return new MonitorConfigBuilder();
    }

    public interface ErrorHandler {
        void onError(
                @NonNull String event, @NonNull String reason, @Nullable Throwable throwable);
    }

    public interface ExceptionHandler2 {
        void onException(@NonNull Throwable throwable);
    }

    public static class ThrottlePolicy {
        public final long intervalMillis;
        public final int maxCount;

        public ThrottlePolicy() {
            // The default window is 1000 * 60 * 5 = 300000 ms, five minutes, with a count limit of
            // 100.
            this(1000 * 60 * 5, 100);
        }

        /**
         * No range checks are made; a zero or negative interval or count is stored as given.
         */
        public ThrottlePolicy(long intervalMillis, int maxCount) {
            this.intervalMillis = intervalMillis;
            this.maxCount = maxCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }
    }

    /**
     * The only field that changes after build; Monitor2.resetUserId writes here.
     */
    public void setTraceId(@NonNull String val) {
        traceId = val;
    }
}

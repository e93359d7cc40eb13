/*
 * Keeps a single tracker built from a Builder: initialize creates it once, loads the stored
 * config, requests a fresh one and asks CacheManager to delete its legacy types and data, and
 * getInstance hands the tracker out afterwards. The tracker keeps the Builder's settings, filling
 * in defaults for the URL and the handler. Meta function, config instance, logger and network
 * interceptors can still be changed after setup.
 */
package com.dalveren.shopeetracker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.shopeetracker.bimodel.TrackingMeta;
import com.dalveren.shopeetracker.config.ConfigManager;
import com.dalveren.shopeetracker.eventhandler.CacheManager;
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler;
import com.dalveren.shopeetracker.eventhandler.EventSenderManager;
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface;
import com.dalveren.shopeetracker.utils.ExceptionHandler;
import com.dalveren.shopeetracker.utils.GsonUtils;
import com.dalveren.shopeetracker.utils.HttpClientHelper;
import com.dalveren.shopeetracker.utils.Logger;
import com.dalveren.shopeetracker.utils.TrackLogger;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import okhttp3.Interceptor;
import readvalidate.ReadValidateModel;

/**
 * The event tracker: holds the settings given at initialize (tracking URL, meta, config), keeps
 * events in the "event" table (CacheManager) and sends them by type (EventSenderManager), on the
 * send schedule while the app is in the foreground and all at once when it goes to the background.
 */
public class ShopeeTracker {

    /**
     * volatile, so getInstance, which reads without locking, sees a tracker fully built by the
     * synchronized initialize.
     */
    private static volatile ShopeeTracker instance;

    private final Context context;
    private final String trackingUrl;
    private final String configUrl;
    private final boolean enabled;
    private final Map<String, String> configs;
    private Function0<TrackingMeta> metaFunction;
    private ShopeeTrackerConfigInterface configInstance;
    private final ExceptionHandler handler;
    private TrackLogger trackLogger;
    private boolean enableReadValidateData;

    private ShopeeTracker(Builder builder) {
        // Prefers the application context so that the singleton does not hold an activity; a
        // context whose getApplicationContext returns null is kept as given.
        context = builder.context.getApplicationContext() == null ? builder.context : builder.context.getApplicationContext();
        // A missing tracking URL becomes an empty string, which lets getTrackingUrl be non-null.
        trackingUrl = builder.trackingUrl == null ? "" : builder.trackingUrl;
        configUrl = builder.configUrl;
        enabled = builder.enabled;
        // The map is the Builder's own, not a copy, so addConfig calls on the same Builder after
        // initialize still show up in getConfig.
        configs = builder.configs;
        metaFunction = builder.metaFunction;
        configInstance = builder.configInstance;
        // Without a handler, exceptions go to Logger.error.
        handler = builder.handler == null ? Logger::error : builder.handler;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only the first call builds the tracker; later calls keep it. Old rows are cleaned up, the
     * stored send config is applied and a fresh one is requested.
     */
    public static synchronized void initialize(@NonNull Builder builder) {
        // A second call, even with a different Builder, is logged and ignored; its settings never
        // apply.
        if (instance != null) {
            Logger.INSTANCE.warn("ShopeeTracker is already initialized");
            return;
        }
        // Assigned before the setup calls below, so any of them that reach getInstance find the
        // tracker instead of an exception.
        instance = new ShopeeTracker(builder);
        ConfigManager.INSTANCE.refreshSharedPreferences(instance.context);
        ConfigManager.INSTANCE.parseConfig();
        ConfigManager.INSTANCE.asyncRequestTrackerConfig(instance.configUrl);
        CacheManager.INSTANCE.deleteLegacyType();
        CacheManager.INSTANCE.deleteLegacyData();
    }

    @NonNull
    public static ShopeeTracker getInstance() {
        // Calling any tracker method before initialize fails here, not with a null pointer later.
        if (instance == null) {
            throw new IllegalStateException("ShopeeTracker.initialize must be called first");
        }
        return instance;
    }

    /**
     * Foreground starts the periodic send; background sends every type at once and stops it.
     */
    public void schedule(boolean visible) {
        // enabled defaults to false in the Builder, so without setEnabled(true) neither the
        // scheduler nor the background send runs.
        if (!enabled) {
            return;
        }
        if (visible) {
            EventSendScheduler.INSTANCE.start();
        } else {
            EventSendScheduler.INSTANCE.stop();
            EventSenderManager.INSTANCE.sendEvents();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getTrackingUrl() {
        return trackingUrl;
    }

    @NonNull
    public TrackingMeta getTrackingMeta() {
        // Never returns null: an unset function and a function that returns null both yield a
        // fresh TrackingMeta.
        TrackingMeta meta = metaFunction == null ? null : metaFunction.invoke();
        return meta == null ? new TrackingMeta() : meta;
    }

    /**
     * Each getTrackingMeta call invokes the function again, so its result can change between calls
     * without re-initializing.
     */
    public void setTrackingMetaFunction(@NonNull Function0<TrackingMeta> function) {
        metaFunction = function;
    }

    @Nullable
    public ShopeeTrackerConfigInterface getConfigInstance() {
        return configInstance;
    }

    public void setConfigInstance(@Nullable ShopeeTrackerConfigInterface configInstance) {
        this.configInstance = configInstance;
    }

    @NonNull
    public ExceptionHandler getHandler() {
        return handler;
    }

    @Nullable
    public TrackLogger getTrackLogger() {
        return trackLogger;
    }

    public void setTrackLogger(@Nullable TrackLogger trackLogger) {
        this.trackLogger = trackLogger;
    }

    public boolean isEnableReadValidateData() {
        return enableReadValidateData;
    }

    /**
     * Read validation: the event as it is stored, written to the tracker log.
     */
    public void readValidateData(@NonNull ReadValidateModel model) {
        Logger.INSTANCE.debug("ReadValidate", GsonUtils.INSTANCE.toJson(model, false));
    }

    /**
     * The interceptor sees every upload; the send clients are rebuilt around it.
     */
    public void addNetworkInterceptor(@NonNull Interceptor interceptor) {
        // Each call builds on the current client, so interceptors accumulate: two calls leave both
        // on the client, in the order they were added.
        HttpClientHelper.INSTANCE.setClient(
                HttpClientHelper.INSTANCE.getClient().newBuilder().addNetworkInterceptor(interceptor).build());
    }

    @Nullable
    public String getConfig(@NonNull String key) {
        // Returns null for a key that was never added.
        return configs.get(key);
    }

    public static class Builder {
        private final Context context;
        private String trackingUrl;
        private String configUrl;
        private boolean enabled;
        /**
         * Filled by the four-argument constructor, addConfig and setMonitorEnabled; a repeated key
         * keeps its last value.
         */
        private final Map<String, String> configs = new HashMap<>();
        private Function0<TrackingMeta> metaFunction;
        private ShopeeTrackerConfigInterface configInstance;
        private ExceptionHandler handler;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * The older form: the user stats host and its batch paths, kept as configs.
         */
        public Builder(@NonNull Context context, @NonNull String userStatsUrl,
                       @NonNull String batchRecordPath, @NonNull String batchTrackingPath) {
            // Adds three configs on top of the one-argument form; a later addConfig with the same
            // key replaces them.
            this(context);
            configs.put("user_stats_url", userStatsUrl);
            configs.put("batch_record_path", batchRecordPath);
            configs.put("batch_tracking_path", batchTrackingPath);
        }

        public Builder addConfig(@NonNull String key, @NonNull String value) {
            configs.put(key, value);
            return this;
        }

        public Builder setTrackingUrl(@NonNull String trackingUrl) {
            this.trackingUrl = trackingUrl;
            return this;
        }

        /**
         * Sets the same field as setTrackingUrl; whichever is called last wins.
         */
        public Builder setTrackingUrlV2(@NonNull String trackingUrl) {
            return setTrackingUrl(trackingUrl);
        }

        public Builder setConfigUrl(@Nullable String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setMonitorEnabled(boolean monitorEnabled) {
            // Stored as the text "true" or "false" under monitor_enabled, so readers get it
            // through getConfig as a string.
            configs.put("monitor_enabled", String.valueOf(monitorEnabled));
            return this;
        }

        public Builder setMetaFunction(@NonNull Function0<TrackingMeta> metaFunction) {
            this.metaFunction = metaFunction;
            return this;
        }

        public Builder setConfigInterface(@Nullable ShopeeTrackerConfigInterface configInstance) {
            this.configInstance = configInstance;
            return this;
        }

        public Builder setHandler(@NonNull ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }
    }
}

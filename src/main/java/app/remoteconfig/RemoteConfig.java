/*
 * Keeps one shared copy of the Firebase Remote Config settings and parses its JSON values into
 * typed objects. init configures the client, registers the XML defaults, applies current values
 * and starts fetchAndActivate. On success onFetchComplete applies the values again, passes the
 * log-upload setting to LoggerMgr, refreshes LoginTracker and notifies listeners. Parsed objects
 * are replaced under the instance lock and read by synchronized getters, while several boolean
 * getters read the client on each call and log the value.
 */
package app.remoteconfig;

import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import app.core.XmlIds;
import app.uploader.LoggerMgr;

import logcore.Logger2;

import tracking.LoginTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {
    /**
     * Created lazily under the class lock by getInstance; the field is public, so other code can
     * also read or replace it directly.
     */
    public static RemoteConfig instance;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Notified in order of addition; addListener drops nulls but keeps duplicates, so a listener
     * added twice is called twice per update.
     */
    public final List<RemoteConfig.ConfigListener> listeners = new ArrayList();
    public final Gson gson = new Gson();
    /**
     * pageMonitorList, requestCacheConfig and scanPageLoadConfig are replaced whole under the
     * instance lock by the parse methods, and each keeps its current value when a parse fails.
     */
    public List<String> pageMonitorList = new ArrayList();
    public RequestCacheConfig requestCacheConfig = new RequestCacheConfig();
    public ScanPageLoadConfig scanPageLoadConfig = new ScanPageLoadConfig();
    public boolean slaEnabled = false;
    /**
     * Not read from Remote Config: it stays true until setCameraXInitSuccess changes it.
     */
    public boolean cameraXInitSuccess = true;
    public boolean offlinePkgToggle = true;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }

        return instance;
    }

    /**
     * Values are applied before listeners are notified, so listeners read the new settings. When
     * task.isSuccessful() is false, nothing changes.
     */
    private void onFetchComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            this.applyConfigs();
            LoggerMgr.upload(this.getUploadSlogConfig());
            LoginTracker.refresh();
            this.notifyListeners();
            // The two flags are appended with no separator, so the log reads for example "add on
            // complete: truefalse".
            StringBuilder message = new StringBuilder();
            message.append("add on complete: ");
            message.append(this.isUseCameraX());
            message.append(this.isUseSensor());
            Logger2.info("firebase_config", message.toString());
        } else {
            Logger2.info("firebase_config", "fetch failed");
        }

    }

    public final void notifyListeners() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            RemoteConfig.ConfigListener listener = (RemoteConfig.ConfigListener)iterator.next();
            if (listener != null) {
                listener.onConfigUpdated();
            }
        }

    }

    public String getUploadSlogConfig() {
        String config = this.remoteConfig.getString("config_upload_sp_log");
        Logger2.info("firebase_config", "upload slog logan config " + config);
        return config;
    }

    /**
     * A linear, case-insensitive scan that skips null entries; with the list ["Home"], the page
     * "home" returns true, and an empty list returns false.
     */
    public synchronized boolean isPageMonitored(@NonNull String page) {
        Iterator iterator = this.pageMonitorList.iterator();

        String monitored;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            monitored = (String)iterator.next();
        } while(monitored == null || !monitored.equalsIgnoreCase(page));

        return true;
    }

    /**
     * Must run before any method that reads remoteConfig, which is null until here. Values are
     * applied once before the fetch starts, so readers have data while the network call is
     * pending; the fetch finishes later through onFetchComplete.
     */
    public void init() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // A fetch within 600 seconds of the last successful one is served from cached values
        // instead of the network.
        FirebaseRemoteConfigSettings settings = (new FirebaseRemoteConfigSettings.Builder()).setMinimumFetchIntervalInSeconds(600L).build();
        this.remoteConfig.setConfigSettingsAsync(settings);
        this.remoteConfig.setDefaultsAsync(XmlIds.remoteConfigDefaults);
        this.applyConfigs();
        this.fetchConfigAsync();
    }

    /**
     * Each parse keeps the previous object when its string is not valid JSON or parses to null, as
     * an empty string does with Gson.
     */
    public final void applyConfigs() {
        this.parsePageMonitorList(this.remoteConfig.getString("page_monitor"));
        this.parseDataRequestConfig(this.remoteConfig.getString("data_request"));
        this.parseScanPageLoadConfig(this.remoteConfig.getString("scan_page_load"));
        this.slaEnabled = this.remoteConfig.getBoolean("sla_enable");
        // Empty while the defaults are still loading on a first launch: the toggle keeps its default.
        if (!this.remoteConfig.getString("sp_offline_pkg_toggle").isEmpty()) {
            this.offlinePkgToggle = this.remoteConfig.getBoolean("sp_offline_pkg_toggle");
        }
    }

    public boolean isCameraXInitSuccess() {
        StringBuilder message = new StringBuilder();
        message.append("isCameraXInitSuccess: ");
        message.append(this.cameraXInitSuccess);
        Logger2.info("firebase_config", message.toString());
        return this.cameraXInitSuccess;
    }

    public boolean isDynamicTranslationEnabled() {
        boolean enabled = this.remoteConfig.getBoolean("sp_dynamic_translation_enabled");
        StringBuilder message = new StringBuilder();
        message.append("sp_dynamic_translation_enabled: ");
        message.append(enabled);
        Logger2.info("firebase_config", message.toString());
        return enabled;
    }

    public boolean isOfflinePkgToggle() {
        StringBuilder message = new StringBuilder();
        message.append("sp_offline_pkg_toggle ");
        message.append(this.offlinePkgToggle);
        Logger2.info("firebase_config", message.toString());
        return this.offlinePkgToggle;
    }

    public boolean isPrinterPreConnectEnabled() {
        boolean enabled = this.remoteConfig.getBoolean("sp_printer_pre_connect_enabled");
        StringBuilder message = new StringBuilder();
        message.append("sp_pre_connect_printer: ");
        message.append(enabled);
        Logger2.info("firebase_config", message.toString());
        return enabled;
    }

    public boolean isUseCameraX() {
        boolean enabled = this.remoteConfig.getBoolean("sp_use_camerax");
        StringBuilder message = new StringBuilder();
        message.append("sp_use_camerax: ");
        message.append(enabled);
        Logger2.info("firebase_config", message.toString());
        return enabled;
    }

    public boolean isUseSensor() {
        boolean enabled = this.remoteConfig.getBoolean("sp_use_sensor");
        StringBuilder message = new StringBuilder();
        message.append("sp_use_sensor: ");
        message.append(enabled);
        Logger2.info("firebase_config", message.toString());
        return enabled;
    }

    /**
     * Any Throwable from Gson is swallowed, so a malformed value leaves the current config in
     * place; only the assignment holds the lock, which keeps parsing outside the monitor.
     */
    public final void parseScanPageLoadConfig(@NonNull String json) {
        try {
            ScanPageLoadConfig config = this.gson.fromJson(json, ScanPageLoadConfig.class);
            if (config != null) {
                synchronized (this) {
                    this.scanPageLoadConfig = config;
                }
            }
        } catch (Throwable ignored) {
        }

    }

    public final void parseDataRequestConfig(@NonNull String json) {
        try {
            RequestCacheConfig config = this.gson.fromJson(json, RequestCacheConfig.class);
            if (config != null) {
                synchronized (this) {
                    this.requestCacheConfig = config;
                }
            }
        } catch (Throwable ignored) {
        }

    }

    public final void parsePageMonitorList(@NonNull String json) {
        try {
            // The TypeToken supplies the generic List<String> type, which a plain class literal
            // cannot carry through erasure.
            List list = (List)this.gson.fromJson(json, (new TypeToken<List<String>>() {
            }).getType());
            if (list != null) {
                synchronized (this) {
                    this.pageMonitorList = list;
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Fetched values are activated before the completion listener runs, so the reads in
     * onFetchComplete see them.
     */
    private void fetchConfig() {
        this.remoteConfig.fetchAndActivate().addOnCompleteListener((task) -> {
            this.onFetchComplete(task);
        });
    }

    public void addListener(RemoteConfig.ConfigListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }

    }

    /**
     * Returns the live object, not a copy; a later fetch may replace it, and a caller holding the
     * old reference does not see the update.
     */
    @NonNull
    public synchronized RequestCacheConfig getDataRequestConfig() {
        return this.requestCacheConfig;
    }

    public synchronized long getScanPageLoadDelay() {
        return this.scanPageLoadConfig.getDelay();
    }

    public synchronized boolean isScanPageLoadEnabled() {
        return this.scanPageLoadConfig.isEnabled();
    }

    public boolean isSlaEnabled() {
        return this.slaEnabled;
    }

    public void fetchConfigAsync() {
        this.runSafely(this::fetchConfig);
    }

    /**
     * Swallows anything thrown while starting the fetch; a fetch that fails later is reported only
     * through the failed branch of onFetchComplete.
     */
    public final void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable ignored) {
        }

    }

    public void setCameraXInitSuccess(boolean success) {
        this.cameraXInitSuccess = success;
    }

    public interface ConfigListener {
        void onConfigUpdated();
    }
}

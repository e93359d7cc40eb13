package com.dalveren.react.sdk.packagemanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.config.InitListener;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener;
import com.dalveren.react.sdk.packagemanager.update.PmInstaller;
import com.dalveren.react.sdk.packagemanager.update.hotfix.IHotfixPluginDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry point for bundle records. Record reads return null until the SDK reports
 * ready.
 */
@MainProcess
@Hide
public final class PackageManagerService {

    private static final String TAG = "PackageManagerService";

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile PackageManagerService instance;

    @Hide
    public static PackageManagerService getInstance() {
        if (instance == null) {
            synchronized (PackageManagerService.class) {
                if (instance == null) {
                    instance = new PackageManagerService();
                }
            }
        }
        return instance;
    }

    private PackageManagerService() {

    }

    /**
     * Check the bundles update.
     *
     * @param listener Check update callback
     */
    @Hide
    @MainProcess
    public void checkUpdate(@Nullable CheckUpdateListener listener) {
        PmInstaller.INSTANCE.checkUpdate(listener);
    }

    /**
     * Check the bundles update without a callback.
     */
    @Hide
    @MainProcess
    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * Add a listener for check bundle update.
     *
     * @param listener The listener who wants to receive check update callback.
     */
    @MainProcess
    public void addCheckUpdateListener(CheckUpdateListener listener) {
        PmInstaller.INSTANCE.addCheckUpdateListener(listener);
    }

    /**
     * Clear all bundle version info
     */
    @Hide
    @MainProcess
    public void clearAppRecords() {
        PmInstaller.INSTANCE.clearAppRecords();
    }

    /**
     * Return basic info of the bundle with the given name
     *
     * @param appName The bundle name
     * @return The bundle info, or null if the SDK is not ready or the bundle is not found
     */
    @MainProcess
    @Nullable
    @Hide
    public AppRecord getApp(String appName) {
        ReactLog.i(TAG, "getApp: appName = " + appName);
        // The call is logged even when it returns early, so a log line does not mean the SDK was
        // ready.
        if (!ReactSDK.INSTANCE.isReady()) {
            return null;
        }

        // A null or empty name returns null without scanning. Otherwise the first record whose
        // name matches wins.
        if (!TextUtils.isEmpty(appName)) {
            List<AppRecord> appRecords = PmInstaller.INSTANCE.getAppRecords();
            for (AppRecord record : appRecords) {
                if (appName.equals(record.getName())) {
                    return record;
                }
            }
        }

        return null;
    }

    /**
     * Return basic info of the bundles
     *
     * @return The bundle info
     */
    @Nullable
    @MainProcess
    @Hide
    public ArrayList<AppRecord> getAppRecords() {
        // Null here means "not ready" and is distinct from an empty list, so callers must check
        // for null.
        if (!ReactSDK.INSTANCE.isReady()) {
            ReactLog.i(TAG, "checkUpdate SDK not ready");
            return null;
        }

        return PmInstaller.INSTANCE.getAppRecords();
    }

    @Nullable
    @Hide
    @MainProcess
    public ArrayList<AppRecord> getNewestAppRecords() {
        // Same readiness rule as getAppRecords: null until the SDK is ready.
        if (!ReactSDK.INSTANCE.isReady()) {
            ReactLog.i(TAG, "checkUpdate SDK not ready");
            return null;
        }

        return PmInstaller.INSTANCE.getNewestAppRecords();
    }

    /**
     * Force update a bundle to the given version
     *
     * @param appName The bundle name
     * @param version The bundle version
     * @return Force update success or not
     */
    @MainProcess
    public boolean forceUpdateApp(@NonNull String appName, int version) {
        // Success depends on the bundle for this name and version already being present in
        // storage; see AppRecords.updateApp.
        return PmInstaller.INSTANCE.forceUpdateApp(appName, version);
    }

    @Hide
    @MainProcess
    public IHotfixPluginDataHelper getHotfixHelper() {
        return PmInstaller.INSTANCE.getHotfixDataHelper();
    }

    /**
     * Install the app bundles if needed
     *
     * @param listener init listener
     */
    @Hide
    @MainProcess
    public void installAppIfNeed(@NonNull InitListener listener) {
        PmInstaller.INSTANCE.installAppBundle(listener);
    }
}

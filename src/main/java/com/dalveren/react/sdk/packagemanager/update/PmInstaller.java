/*
 * Installs and updates the app bundles for the main process through one enum instance. At startup
 * installAppBundle does one of four things: it copies and unzips the bundles shipped in the APK
 * assets (the first run for an app version name), restores the records saved in MMKV, rolls back
 * to the built-in bundles, or reports an error. The outcome reaches the caller's listener on the
 * UI thread. checkUpdate sends the current versions to the remote service, downloads the common
 * bundle first and then the independent and dependent bundles, and writes each new version into
 * newAppRecords, a copy of the records. That copy is saved under the same MMKV key as appRecords,
 * while the live appRecords stays unchanged. The saved copy is read back the next time
 * initAppRecord runs with an empty appRecords.
 */
package com.dalveren.react.sdk.packagemanager.update;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.config.InitListener;
import com.dalveren.react.sdk.debug.DebugPackageManagerService;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppRecords;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.packagemanager.update.download.DownloadHelper;
import com.dalveren.react.sdk.packagemanager.update.hotfix.HotfixManager;
import com.dalveren.react.sdk.packagemanager.update.hotfix.IHotfixPluginDataHelper;
import com.dalveren.react.sdk.tracker.InitializeSDKTrackEventData;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.MMKVHelper;
import com.dalveren.react.sdk.util.TimestampUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import com.dalveren.react.sdk.util.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Being an enum with one constant, the type has exactly one instance, created by the JVM the first
 * time INSTANCE is accessed, and its constructor runs only once.
 */
@Hide
@MainProcess
public enum PmInstaller {
    INSTANCE;

    /**
     * Name of the assets folder copied out of the APK, and also of the folder under the storage
     * root that receives that copy.
     */
    public static final String MINIAPPS = "miniapps";
    public static final String PATCH_ZIP = "patch.fpatch";
    /**
     * Archive expected inside each built-in bundle's version directory; it is unzipped and then
     * deleted.
     */
    public static final String BUNDLE_ZIP = "bundle.zip";
    private static final String TAG = "PmInstaller";
    /**
     * Density folders a bundle may ship; deleteUselessResDir keeps only the one matching the
     * screen and deletes the other four.
     */
    private static final String DRAWABLE_HDPI = "drawable-hdpi";
    private static final String DRAWABLE_MDPI = "drawable-mdpi";
    private static final String DRAWABLE_XHDPI = "drawable-xhdpi";
    private static final String DRAWABLE_XXHDPI = "drawable-xxhdpi";
    private static final String DRAWABLE_XXXHDPI = "drawable-xxxhdpi";
    /**
     * Live records of the installed bundles, read by getAppRecords, initAppRecord,
     * getBizCurVersion and the built-in install path, and filled either from MMKV or from the
     * unzipped built-in bundles.
     */
    @NonNull
    private final AppRecords appRecords = new AppRecords();
    /**
     * Given a bundle's storage directory and the version in use by deleteUselessPackage.
     */
    private final IOrganizer packageOrganizer = new PackageOrganizer();
    /**
     * Tracks one update check at a time and forwards check results to every registered
     * CheckUpdateListener.
     */
    private final HotUpdateChecker hotUpdateChecker = new HotUpdateChecker();
    private final HotfixManager hotfixManager = new HotfixManager();
    // new updated app data
    private AppRecords newAppRecords;
    private boolean isCheckedAppValid;

    /**
     * The hot update config is read here, so ReactSDK's config must already be available when
     * INSTANCE is first touched. A listener switched on later is never registered.
     */
    PmInstaller() {
        if (ReactSDK.INSTANCE.getHotUpdateConfig().openHotfix()) {
            hotUpdateChecker.addCheckUpdateListener(hotfixManager);
        }
        if (ReactSDK.INSTANCE.getHotUpdateConfig().openSilentUpdate()) {
            hotUpdateChecker.addCheckUpdateListener(new SilentUpdateHelper());
        }
    }

    /**
     * Application call it to install all bundles dynamically.
     */
    public void installAppBundle(InitListener listener) {
        // The branches are tried in order: a first install for this app version name, then the
        // saved records, then a rollback if it is enabled, and finally error code 1. The
        // file-heavy branches run on the heavy thread, and the two quick outcomes are posted
        // straight to the UI thread.
        SafeInitListener safeInitListener = new SafeInitListener(listener);
        ReactLog.i(TAG, "installAppBundle");
        if (needInstallBuiltinBundle()) {
            ReactLog.i(TAG, "installAppBundle: first install builtin bundles");
            TaskManager.postOnHeavyThread(() -> installBuiltinBundles(safeInitListener));
        } else if (initAppRecord()) {
            ReactLog.i(TAG, "installAppBundle: init success");
            TaskManager.runOnUIThread(safeInitListener::onReady);
        } else if (ReactSDK.INSTANCE.getConfig().isEnableRollbackToBuiltinBundles()) {
            ReactLog.i(TAG, "installAppBundle: try to rollback to builtin bundles");
            TaskManager.postOnHeavyThread(() -> rollbackToBuiltinBundles(safeInitListener));
        } else {
            ReactLog.e(TAG, "installAppBundle: init failed");
            TaskManager.runOnUIThread(() -> safeInitListener.onError(1, "init failed"));
        }
    }

    /**
     * Check update bundle from the remote update service.
     */
    public void checkUpdate() {
        // Runs the same remote check as the listener overload, with no listener of its own, so
        // results go only to listeners that are already registered.
        checkUpdate(null);
    }

    /**
     * update the record of one bundle to the given version
     *
     * @return true if update success
     */
    public synchronized boolean forceUpdateApp(String name, int version) {
        // This changes the live appRecords rather than newAppRecords and writes nothing to MMKV.
        // When the record changes, the hotfix plugin data kept for that name is dropped.
        ReactLog.i(TAG, "forceUpdateApp: name=%s, version=%d", name, version);
        boolean result = appRecords.updateApp(name, version);
        if (result) {
            hotfixManager.removeHotfixPluginData(name);
        }
        return result;
    }

    @Hide
    public void clearAppRecords() {
        // An empty string is written instead of removing the key; loadAppRecords treats an empty
        // value as no records. The built-in-installed flag is left as it is, so the next
        // installAppBundle goes to initAppRecord.
        appRecords.clear();
        MMKVHelper.encode(getSharedPreferencesKey(), "");
    }

    /**
     * Return all the bundles which is manged by pm.
     */
    @Hide
    @NonNull
    public synchronized ArrayList<AppRecord> getAppRecords() {
        // The list is copied into a new ArrayList, so callers can change the result without
        // touching appRecords' own list.
        ReactLog.i(TAG, "getAppRecords");
        List<AppRecord> appVersionList = appRecords.getAppVersionList();
        return new ArrayList<>(appVersionList);
    }
    /**
     * Pending versions that were downloaded but are not yet live win over the live ones; this is
     * what getBusinessList reports to the server.
     */
    @Hide
    public synchronized ArrayList<AppRecord> getNewestAppRecords() {
        ReactLog.i(TAG, "getNewestAppRecords");
        if (newAppRecords != null) {
            List<AppRecord> appVersionList = newAppRecords.getAppVersionList();
            return new ArrayList<>(appVersionList);
        }
        return getAppRecords();
    }

    /**
     * Fetches the manifest of one named business at one version and then downloads it. Success is
     * only passed to the caller; no record is updated here.
     */
    public void getSpecifiedBusiness(
        String bizName, int version,
        final DownloadHelper.IDownloadAndProcessListener downloadAndProcessListener
    ) {
        // An empty name or a version of zero or less returns at once, and the listener is never
        // called.
        if (TextUtils.isEmpty(bizName) || version <= 0) return;
        ReactLog.i(TAG, "getSpecifiedBusiness");
        // The request carries exactly one business, and unlike checkUpdate it does not call
        // setAcceptDiff.
        RequestData.BusinessData businessData = new RequestData.BusinessData(bizName, String.valueOf(version));
        List<RequestData.BusinessData> businessDataList = new ArrayList<>(2);
        businessDataList.add(businessData);
        RequestData requestData = RequestData.build().setAppVer(ReactSDK.INSTANCE.getAppInfo().getAppVersionName())
                                             .setPlatform("android")
                                             .setRegion(ReactSDK.INSTANCE.getAppInfo().getRegion())
                                             .setProjectName(ReactSDK.INSTANCE.getAppInfo().getAppName())
                                             .setDeviceId(ReactSDK.INSTANCE.getAppInfo().getDeviceId())
                                             .setUid(ReactSDK.INSTANCE.getAppInfo().getUid())
                                             .setBusinessList(businessDataList)
                                             .setEnv(ReactSDK.INSTANCE.getHotUpdateConfig().getRuntimeEnv());
        // The download starts only after the manifest request succeeds. A failure in either stage
        // reaches the caller's onFail, and a null caller listener means both outcomes are only
        // logged.
        HttpUpdateHelper.getSpecificBusiness(
            requestData,
            new HttpUpdateHelper.SpecificBusinessListener() {
                @Override
                public void onFail(String message) {
                    ReactLog.e(TAG, "getSpecificBusiness onFail", new Exception(message));
                    if (downloadAndProcessListener != null) {
                        downloadAndProcessListener.onFail(message);
                    }
                }

                @Override
                public void onSuccess(@NonNull UpdateAppData.Business business) {
                    ReactLog.i(TAG, "getSpecificBusiness onSuccess");
                    // downloadAndProcess manifest obtain by getSpecificBusiness
                    DownloadHelper.downloadAndProcess(business, new DownloadHelper.IDownloadAndProcessListener() {
                        @Override
                        public void onFail(String message) {
                            ReactLog.e(TAG, "getSpecificBusiness download onFail, ", new Exception(message));
                            if (downloadAndProcessListener != null) {
                                downloadAndProcessListener.onFail(message);
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull UpdateAppData.Business business) {
                            ReactLog.i(TAG, "getSpecificBusiness download onSuccess");
                            if (downloadAndProcessListener != null) {
                                downloadAndProcessListener.onSuccess(business);
                            }
                        }
                    });
                }
            }
        );
    }

    public void addCheckUpdateListener(CheckUpdateListener listener) {
        hotUpdateChecker.addCheckUpdateListener(listener);
    }

    @NonNull
    public IHotfixPluginDataHelper getHotfixDataHelper() {
        return hotfixManager;
    }

    /**
     * Records one downloaded version as pending. Names that are empty and versions of zero or less
     * are ignored.
     */
    @MainThread
    private void updateApp(String bizName, int version) {
        ReactLog.i(TAG, "updateApp: name = " + bizName + " version = " + version);
        if (!TextUtils.isEmpty(bizName) && version > 0) {
            // The copy is made only once, so several bundles finishing in one check all add to the
            // same pending set.
            if (newAppRecords == null) {
                newAppRecords = appRecords.deepCopy();
            }
            // The copy is saved only when updateApp reports a change. The debug service is then
            // refreshed with the live appRecords, not with the copy.
            boolean bNewVersion = newAppRecords.updateApp(bizName, version);
            if (bNewVersion) {
                saveAppRecords(newAppRecords);
                // has new version, then refresh debug service
                DebugPackageManagerService.get()
                                          .mixHotUpdateBundleAndDebugBundle(appRecords);
            }
        }
    }

    // update specific business group
    private void updateBusinessGroup(@NonNull UpdateAppData.BusinessGroup businessGroup) {
        // Called only when a dependent group counts as fully successful, so the versions of the
        // group's members are committed together; a null member is skipped.
        ReactLog.i(TAG, "updateBusinessGroup");
        for (UpdateAppData.Business business : businessGroup.getBusinesses()) {
            if (business != null) {
                updateApp(business.getName(), business.getVersion());
            }
        }
    }

    /**
     * Reads the live records, so oldVersion always names the running version, even when an earlier
     * download has already queued a newer one in newAppRecords.
     */
    private int getBizCurVersion(String bizName) {
        return appRecords.getAppVersion(bizName);
    }

    /**
     * A null or empty list is invalid, and so is a list with any null or invalid entry. Any
     * exception also counts as invalid. Whatever the result, it is passed to the init tracker.
     */
    private boolean checkBuiltinAppVersions(@Nullable List<AppVersion> appVersions) {
        boolean valid;
        try {
            valid = !CollectionUtil.isEmpty(appVersions);
            if (valid) {
                for (AppVersion appVersion : appVersions) {
                    if (appVersion == null || !appVersion.isValid()) {
                        valid = false;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            ReactLog.e(TAG, "checkBuiltinAppVersions error", e);
            valid = false;
        }
        InitializeSDKTrackEventData.markBuiltinCheckConfig(valid);
        return valid;
    }

    /**
     * if return false, it maybe data record and so on is error, so run with fall back.
     */
    private boolean initAppRecord() {
        // A filled appRecords returns true at once, so repeated calls do not reload MMKV. A saved
        // list that is null or empty leaves appRecords as it is, so only the debug service's merge
        // can add records in that case.
        ReactLog.i(TAG, "initAppRecord");
        if (!appRecords.isEmpty()) {
            return true;
        }
        AppRecords loadAppRecords = loadAppRecords();
        List<AppRecord> oldRecords = loadAppRecords != null ? loadAppRecords.getAppVersionList() : null;
        // use the saved records
        if (!CollectionUtil.isEmpty(oldRecords)) {
            appRecords.setAppVersionList(oldRecords);
        }
        // add debug list
        DebugPackageManagerService.get().mixHotUpdateBundleAndDebugBundle(appRecords);

        ReactLog.i(TAG, "initAppRecord: appRecords=%s", appRecords.getAppVersionList());
        // Validity needs at least one record and a non-empty bundle file for every record. For
        // example, 3 records with one bundle file missing give 2 valid against 3, so the result is
        // false and installAppBundle falls back.
        boolean valid = !appRecords.isEmpty() && isAppRecordsAllValid(appRecords);
        if (!valid) {
            ReactLog.e(TAG, "initAppRecord: appRecords is empty or not all valid");
            InitializeSDKTrackEventData.markLoadConfig(false);
            return false;
        }

        InitializeSDKTrackEventData.markLoadConfig(true);
        long startTime = TimestampUtil.monotonicMillis();
        // Old package content is pruned only after the records pass validation, so a failed load
        // never deletes files.
        deleteUselessPackage();
        ReactLog.i(TAG, "initAppRecord: deleteUselessPackage spendTime=" + (TimestampUtil.monotonicMillis() - startTime));
        return true;
    }

    /**
     * Null entries never reach the filtered list, so a single null record also makes the counts
     * differ.
     */
    private boolean isAppRecordsAllValid(@NonNull AppRecords records) {
        return getValidAppRecords(records).size() == records.size();
    }

    /**
     * Filters records to those whose bundle file exists and is longer than zero bytes. On any
     * exception the full list is returned unfiltered.
     */
    @NonNull
    private List<AppRecord> getValidAppRecords(@NonNull AppRecords records) {
        try {
            List<AppRecord> appVersionList = records.getAppVersionList();
            List<AppRecord> validAppList = new ArrayList<>();
            for (AppRecord appRecord : appVersionList) {
                if (appRecord == null) {
                    continue;
                }
                String bundlePath = getBundlePath(appRecord);
                File bundle = new File(bundlePath);
                if (bundle.exists() && bundle.length() > 0) {
                    validAppList.add(appRecord);
                }
            }
            return validAppList;
        } catch (Throwable throwable) {
            ReactLog.e(TAG, "checkValidAppRecords: ", throwable);
        }
        return records.getAppVersionList();
    }

    private String getBundlePath(@NonNull AppRecord appRecord) {
        return StorageUtil.getAppBundlePath(appRecord);
    }

    /**
     * Only records that are non-null and pass isValid are pruned; each one's storage directory and
     * current version go to the single-name overload.
     */
    private void deleteUselessPackage() {
        List<AppRecord> appVersionList = appRecords.getAppVersionList();
        for (AppRecord appRecord : appVersionList) {
            if (appRecord == null || !appRecord.isValid()) {
                continue;
            }
            deleteUselessPackage(appRecord.getName(), appRecord.getVersion());
        }
    }

    private void deleteUselessPackage(String bizName, int version) {
        ReactLog.i(TAG, "deleteUselessPackage: packageName=%s, currentVersion=%d", bizName, version);
        // Every name is caught on its own, so a failure while pruning one bundle does not stop the
        // others or initAppRecord.
        try {
            String storageAppPath = StorageUtil.getStoragePath(bizName);
            packageOrganizer.deleteUselessPackage(storageAppPath, version);
        } catch (Throwable e) {
            ReactLog.e(TAG, "deleteUselessPackage", e);
        }
    }

    /**
     * Check update bundle from the remote update service and notify the given listener.
     */
    public void checkUpdate(@Nullable CheckUpdateListener listener) {
        // The stack trace is logged only to show which caller started the check.
        ReactLog.i(TAG, "checkUpdate, triggered from " + Log.getStackTraceString(new Throwable()));

        // The listener is registered before the busy test, so a caller that arrives during a
        // running check is still added and hears that check's result.
        hotUpdateChecker.addCheckUpdateListener(listener);
        // When onCheckStart returns false, another check is treated as still running and no second
        // request is sent.
        if (!hotUpdateChecker.onCheckStart()) {
            ReactLog.w(TAG, "checkUpdate: checking");
            return;
        }
        // The versions come from getNewestAppRecords, so a version already downloaded and waiting
        // in newAppRecords is the one reported.
        List<RequestData.BusinessData> businessDataList = getBusinessList();
        RequestData requestData = RequestData.build()
                                             .setAppVer(ReactSDK.INSTANCE.getAppInfo().getAppVersionName())
                                             .setPlatform("android")
                                             .setRegion(ReactSDK.INSTANCE.getAppInfo().getRegion())
                                             .setProjectName(ReactSDK.INSTANCE.getAppInfo().getAppName())
                                             .setDeviceId(ReactSDK.INSTANCE.getAppInfo().getDeviceId())
                                             .setUid(ReactSDK.INSTANCE.getAppInfo().getUid())
                                             .setBusinessList(businessDataList)
                                             .setEnv(ReactSDK.INSTANCE.getHotUpdateConfig().getRuntimeEnv())
                                             .setAcceptDiff(true);
        final long startTime = TimestampUtil.monotonicMillis();
        HttpUpdateHelper.checkManifest(requestData, new HttpUpdateHelper.CheckManifestListener() {
            @Override
            public void onFail(String message) {
                ReactLog.i(TAG, "checkManifest onFail: spend time = %dms, request = %s, message = %s",
                    (TimestampUtil.monotonicMillis() - startTime), requestData, message);
                ReactLog.e(TAG, "checkManifest onFail ", new Exception(message));
                hotUpdateChecker.onCheckFailed();
            }

            @Override
            public void onSuccess(@Nullable UpdateAppData updateAppData) {
                ReactLog.i(TAG, "checkManifest onSuccess: spend time = %dms, request = %s, response = %s",
                    (TimestampUtil.monotonicMillis() - startTime), requestData, updateAppData);
                // A null or empty answer ends the check as a success without any download.
                if (updateAppData == null || updateAppData.size() <= 0) {
                    hotUpdateChecker.onCheckSuccess();
                    return;
                }
                hotUpdateChecker.setUpdateAppData(updateAppData);
                downloadAndInstall(updateAppData);
            }
        });
    }

    /**
     * Reads the JSON saved under the mode's key. A missing or empty value gives null without
     * parsing anything.
     */
    @Nullable
    private AppRecords loadAppRecords() {
        String appVersionStr = MMKVHelper.decodeString(getSharedPreferencesKey(), null);
        AppRecords appRecords = null;
        if (!TextUtils.isEmpty(appVersionStr)) {
            appRecords = GsonUtil.fromJson(appVersionStr, AppRecords.class);
        }
        ReactLog.i(TAG, "readAppRecords: records=%s", appRecords != null ? appRecords.getAppVersionList() : null);
        return appRecords;
    }

    /**
     * The whole set is serialized on every call, replacing what was stored under the key before.
     */
    private void saveAppRecords(@NonNull AppRecords records) {
        ReactLog.i(TAG, "saveAppRecords: records=%s", records.getAppVersionList());
        MMKVHelper.encode(getSharedPreferencesKey(), records.toJson());
    }

    /**
     * Debug-bundle mode and normal mode keep separate records, so switching modes does not mix
     * their bundle lists.
     */
    private String getSharedPreferencesKey() {
        if (ReactSDK.INSTANCE.getDebugConfig().isEnableDebugBundle()) {
            return "debug_key_app_version";
        } else {
            return "key_app_version";
        }
    }

    /**
     * The flag key is the records key followed by the app version name, for example
     * "key_app_version" plus "2.3.0" gives "key_app_version2.3.0". A new app version name
     * therefore finds no flag and installs the built-in bundles again.
     */
    private boolean needInstallBuiltinBundle() {
        boolean bundleInstalled = MMKVHelper.decodeBool(getSharedPreferencesKey()
            + ReactSDK.INSTANCE.getAppInfo().getAppVersionName(), false);
        return !bundleInstalled;
    }

    /**
     * Set only by installBuiltinBundlesImpl after the records are saved, so an install that stops
     * part way leaves it unset and the next start retries.
     */
    private void setBuiltinBundleInstalled() {
        MMKVHelper.encode(getSharedPreferencesKey()
            + ReactSDK.INSTANCE.getAppInfo().getAppVersionName(), true);
    }

    /**
     * initAppRecord may already have loaded records into appRecords; clearing them first leaves
     * only the entries that unzipBuiltInBundle adds.
     */
    private void rollbackToBuiltinBundles(@NonNull InitListener listener) {
        appRecords.clear();
        InitListener wrapListener = new WrappedInitListener(listener, RollbackBuiltinCallback.INSTANCE);
        installBuiltinBundlesImpl(wrapListener);
    }

    private void deleteUselessResDir(String appPath) {
        // Worked case: 420 dpi is above 320 and at most 480, so drawable-xxhdpi is kept and the
        // hdpi, mdpi, xhdpi and xxxhdpi folders are deleted. The upper limits of each band are
        // 160, 240, 320 and 480.
        int densityDpi = ReactSDK.INSTANCE.getContext().getResources().getDisplayMetrics().densityDpi;
        ReactLog.i(TAG, "deleteUselessResDir: densityDpi=" + densityDpi);
        List<String> useResDirs = new ArrayList<>();
        useResDirs.add(DRAWABLE_HDPI);
        useResDirs.add(DRAWABLE_MDPI);
        useResDirs.add(DRAWABLE_XHDPI);
        useResDirs.add(DRAWABLE_XXHDPI);
        useResDirs.add(DRAWABLE_XXXHDPI);
        // keep the drawable directory matching the device density, delete the others
        if (densityDpi <= 160) {
            useResDirs.remove(DRAWABLE_MDPI);
        } else if (densityDpi <= 240) {
            useResDirs.remove(DRAWABLE_HDPI);
        } else if (densityDpi <= 320) {
            useResDirs.remove(DRAWABLE_XHDPI);
        } else if (densityDpi <= 480) {
            useResDirs.remove(DRAWABLE_XXHDPI);
        } else {
            useResDirs.remove(DRAWABLE_XXXHDPI);
        }

        // Each folder is deleted on its own with its errors caught, so one failure does not keep
        // the rest.
        for (String resDirName : useResDirs) {
            File resDir = new File(appPath, resDirName);
            try {
                FileUtils.deleteDir(resDir);
            } catch (Throwable exception) {
                ReactLog.e(TAG, "deleteUselessResDir: ", exception);
            }
        }
    }

    /**
     * Path for a first install; the result code also goes to BuiltinDecompressCallback before the
     * caller's listener.
     */
    private void installBuiltinBundles(@NonNull InitListener listener) {
        InitListener wrapListener = new WrappedInitListener(listener, BuiltinDecompressCallback.INSTANCE);
        installBuiltinBundlesImpl(wrapListener);
    }

    private boolean installBuiltinBundlesImpl(@NonNull InitListener listener) {
        long startTime = TimestampUtil.monotonicMillis();
        // The debug state is reset and the whole storage root is wiped before the built-in
        // versions are checked, so an invalid list leaves no installed bundles behind.
        DebugPackageManagerService.get().resetAllApp();
        // clear all previously installed bundles
        FileUtils.deleteAllInDir(StorageUtil.getStoragePath());
        List<AppVersion> appVersions = ReactSDK.INSTANCE.getReactInterface().getAppVersionsInApk();
        if (!checkBuiltinAppVersions(appVersions)) {
            ReactLog.e(TAG, "installBuiltinBundles: invalid bundle versions");
            TaskManager.runOnUIThread(() -> listener.onError(2001, "built-in bundle version is invalid"));
            return false;
        }

        // Error codes: 2001 for invalid built-in versions, 1001 when the asset copy fails, 1002
        // when an unzip fails, and 1 when the file check fails or an exception is thrown.
        int errorCode = copyAndUnzipBuiltinBundle(appVersions);
        if (errorCode != 0) {
            ReactLog.e(TAG, "installBuiltinBundles: copyAndUnzip fail");
            TaskManager.runOnUIThread(() -> listener.onError(errorCode, "copy or unzip fail"));
            return false;
        }

        // The records are saved before the installed flag is set; the listener is told only after
        // both writes.
        saveAppRecords(appRecords);
        setBuiltinBundleInstalled();
        ReactLog.i(TAG, "installBuiltinBundles: spend time = " +
            (TimestampUtil.monotonicMillis() - startTime) + "ms");
        TaskManager.runOnUIThread(listener::onReady);
        return true;
    }

    private boolean unzipBuiltInBundle(@NonNull List<AppVersion> appVersions) {
        for (AppVersion version : appVersions) {
            // Each version's bundle.zip is looked up under StorageUtil.getStoragePath(name,
            // version).
            String bizPath = StorageUtil.getStoragePath(version.getName(), version.getVersion());
            String bundleZipPath = bizPath + File.separator + BUNDLE_ZIP;
            ReactLog.i(TAG, "installAppIfNeed: bundleZipPath = " + bundleZipPath);

            boolean success = FileUtils.unZip(bundleZipPath);
            if (!success) {
                // The first failed unzip clears every record added so far and stops, so no partial
                // list is left for saveAppRecords.
                appRecords.clear();
                return false;
            }

            // The archive is deleted after extraction; a failed delete is only logged and does not
            // fail the install.
            boolean deleteResult = FileUtils.delete(bundleZipPath);
            ReactLog.i(TAG, "unzipBuiltInBundle: deleteResult=" + deleteResult);
            deleteUselessResDir(bizPath);
            AppRecord appRecord = AppRecord.builder()
                                           .name(version.getName())
                                           .version(version.getVersion())
                                           .build();
            // Each record reads its bundle manifest right after extraction and is then added to
            // the live appRecords.
            appRecord.readAppManifest(false);
            appRecords.add(appRecord);
        }
        return true;
    }

    private int copyAndUnzipBuiltinBundle(@NonNull List<AppVersion> appVersions) {
        try {
            // Copies the assets folder, unzips every listed version, and then checks that every
            // record has a non-empty bundle file; 0 means all three steps succeeded.
            String builtinBundlePath = StorageUtil.getStoragePath() + File.separator + MINIAPPS;
            boolean copySuccess = FileUtils.copyFilesFromAssets(
                ReactSDK.INSTANCE.getContext(), MINIAPPS, builtinBundlePath
            );
            if (!copySuccess) {
                ReactLog.e(TAG, "copyAndUnzipBuiltinBundle: copy fail");
                return 1001;
            }
            boolean unzipSuccess = unzipBuiltInBundle(appVersions);
            if (!unzipSuccess) {
                ReactLog.e(TAG, "copyAndUnzipBuiltinBundle: unzip fail");
                return 1002;
            }
            boolean allValid = isAppRecordsAllValid(appRecords);
            if (!allValid) {
                ReactLog.e(TAG, "copyAndUnzipBuiltinBundle: check failed");
                return 1;
            }
            return 0;
        } catch (Throwable throwable) {
            ReactLog.e(TAG, "copyAndUnzipBuiltinBundle: error", throwable);
        }
        return 1;
    }

    // first check to download common bundle, then download independent and dependent bundle
    private void downloadAndInstall(final UpdateAppData updateAppData) {
        // A null answer ends the check as a success without any download.
        if (updateAppData == null) {
            hotUpdateChecker.onCheckSuccess();
            return;
        }
        // Without a common bundle, the independent and dependent downloads start at once, all
        // asynchronous.
        final UpdateAppData.Business common = updateAppData.getCommon();
        if (common == null) {
            downloadIndependentBusiness(updateAppData);
            // downloadAndProcess dependent business
            downloadDependentBusiness(updateAppData);
            return;
        }
        // oldVersion is set from the live records before the download and set again on success.
        common.setOldVersion(getBizCurVersion(common.getName()));
        // downloadAndProcess common business first
        ReactLog.i(TAG, "downloadAndInstall: download common bundle first, updateAppData: %s", updateAppData);
        final long startTime = TimestampUtil.monotonicMillis();
        // The independent and dependent downloads start only inside the success callback, so a
        // failed common download blocks every other bundle in this answer and ends the whole check
        // as failed.
        DownloadHelper.downloadAndProcess(common, new DownloadHelper.IDownloadAndProcessListener() {
            @Override
            public void onSuccess(@NonNull UpdateAppData.Business business) {
                ReactLog.i(TAG, "download common onSuccess: spend time = " +
                    (TimestampUtil.monotonicMillis() - startTime) + "ms");
                // downloadAndProcess independent business
                downloadIndependentBusiness(updateAppData);
                // downloadAndProcess dependent business
                downloadDependentBusiness(updateAppData);
                // The other downloads are started before the common bundle's own version is
                // recorded.
                business.setOldVersion(getBizCurVersion(business.getName()));
                updateApp(business.getName(), business.getVersion());
                business.eventData().recordUpdateConfig();
                business.eventData().report();
                hotUpdateChecker.onSingleBundleSuccess(business);
            }

            @Override
            public void onFail(String message) {
                ReactLog.i(TAG, "download common onFail: spend time = "
                    + (TimestampUtil.monotonicMillis() - startTime) + "ms");
                ReactLog.e(TAG, "download common onFail ", new Exception(message));
                common.eventData().report();
                hotUpdateChecker.onCheckFailed();
            }
        });
    }

    private void downloadIndependentBusiness(@NonNull final UpdateAppData updateAppData) {
        if (updateAppData.getIndependentBusiness() == null) {
            return;
        }
        ReactLog.i(TAG, "downloadIndependentBusiness updateAppData=%s", updateAppData);
        for (final UpdateAppData.Business business : updateAppData.getIndependentBusiness()) {
            if (business == null) {
                continue;
            }
            // Each independent bundle is downloaded and committed on its own; one failing does not
            // affect the others.
            business.setOldVersion(getBizCurVersion(business.getName()));
            ReactLog.i(TAG, "downloadIndependentBusiness business:%s %s", business.getName(), business);
            DownloadHelper.downloadAndProcess(business, new DownloadHelper.IDownloadAndProcessListener() {
                @Override
                public void onSuccess(@NonNull UpdateAppData.Business business) {
                    ReactLog.i(TAG, "downloadIndependentBusiness onSuccess: business=%s, updateAppData=%s",
                        business, updateAppData);
                    // record the new version once downloaded
                    business.setOldVersion(getBizCurVersion(business.getName()));
                    // The new version is queued as soon as this one download succeeds, with no
                    // wait for other bundles.
                    updateApp(business.getName(), business.getVersion());
                    business.eventData().recordUpdateConfig();
                    business.eventData().report();
                    hotUpdateChecker.onSingleBundleSuccess(business);
                }

                @Override
                public void onFail(String message) {
                    ReactLog.e(TAG, "downloadAndProcess onFail: business=%s, updateAppData=%s",
                        business, updateAppData);
                    business.eventData().report();
                    // A failure is reported per bundle; the check as a whole is not failed here.
                    hotUpdateChecker.onSingleBundleFail();
                }
            });
        }
    }

    private void downloadDependentBusiness(@NonNull final UpdateAppData updateAppData) {
        if (updateAppData.getDependentBusiness() == null) {
            return;
        }
        ReactLog.i(TAG, "downloadDependentBusiness updateAppData: %s", updateAppData);
        for (final UpdateAppData.BusinessGroup businessGroup : updateAppData.getDependentBusiness()) {
            // A null group, or a group whose member list is null, is skipped whole.
            if (businessGroup == null || businessGroup.getBusinesses() == null) {
                continue;
            }
            for (final UpdateAppData.Business business : businessGroup.getBusinesses()) {
                if (business == null) {
                    ReactLog.w(TAG, "downloadDependentBusiness: business == null");
                    continue;
                }
                business.setOldVersion(getBizCurVersion(business.getName()));
                ReactLog.i(TAG, "downloadDependentBusiness business:%s %s", business.getName(), business);
                DownloadHelper.downloadAndProcess(business, new DownloadHelper.IDownloadAndProcessListener() {
                    @Override
                    public void onSuccess(@NonNull UpdateAppData.Business business) {
                        ReactLog.i(TAG, "downloadDependentBusiness onSuccess: business=%s, updateAppData=%s",
                            business, updateAppData);
                        // count a successful download in the group
                        businessGroup.oneSuccess();
                        // Unlike independent bundles, nothing is queued per member; versions are
                        // written only when the group reports success.
                        business.setOldVersion(getBizCurVersion(business.getName()));
                        business.eventData().recordUpdateConfig();
                        business.eventData().report();
                        // The group counts each success and failure; once isSuccess is true,
                        // updateBusinessGroup queues the versions of all its members.
                        if (businessGroup.isSuccess()) {
                            updateBusinessGroup(businessGroup);
                        }
                        hotUpdateChecker.onSingleBundleSuccess(business);
                    }

                    @Override
                    public void onFail(String message) {
                        // count a failed download in the group
                        businessGroup.oneFail();
                        // The failure is counted in the group before it is reported, so the
                        // group's later isSuccess test can take it into account.
                        business.eventData().report();
                        ReactLog.e(TAG, "downloadDependentBusiness onFail: business=%s, updateAppData=%s",
                            business, updateAppData);
                        hotUpdateChecker.onSingleBundleFail();
                    }
                });
            }
        }
    }

    /**
     * Builds the version list sent to the server from the newest records, skipping null and
     * invalid ones, with each version sent as a decimal string.
     */
    private List<RequestData.BusinessData> getBusinessList() {
        List<RequestData.BusinessData> result = new ArrayList<>();
        List<AppRecord> recordList = getNewestAppRecords();
        for (AppRecord record : recordList) {
            if (record == null || !record.isValid()) {
                continue;
            }
            result.add(new RequestData.BusinessData(record.getName(), String.valueOf(record.getVersion())));
        }
        ReactLog.i(TAG, "getBusinessList: result = " + result);
        return result;
    }

    /**
     * Passes the same outcome to a ResultCallback first and then to the wrapped InitListener.
     */
    public static class WrappedInitListener implements InitListener {
        @NonNull
        private final ResultCallback mResultCallback;
        @NonNull
        private final InitListener mListener;

        public WrappedInitListener(@NonNull InitListener listener, @NonNull ResultCallback resultCallback) {
            this.mResultCallback = resultCallback;
            this.mListener = listener;
        }

        /**
         * The callback gets the error code before the caller's onError runs.
         */
        @Override
        public void onError(int errorCode, String errMsg) {
            mResultCallback.onResult(errorCode);
            mListener.onError(errorCode, errMsg);
        }

        /**
         * Success is reported to the callback as code 0, which is why the install error codes are
         * non-zero.
         */
        @Override
        public void onReady() {
            mResultCallback.onResult(0);
            mListener.onReady();
        }

        public interface ResultCallback {
            /**
             * @param valueCode : 0 on ready, otherwise the error code
             */
            void onResult(int valueCode);
        }
    }
}

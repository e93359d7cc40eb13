/*
 * Keeps the in-memory list of bundle records and updates it when a bundle version is installed.
 * updateApp first checks that the storage directory for that version exists. It then either moves
 * an existing record with the same name to the new version or appends a new record, re-reading the
 * manifest pages in both cases.
 */
package com.dalveren.react.sdk.packagemanager.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.GsonUtil;

import com.dalveren.react.sdk.util.CollectionUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRecords {

    private static final String TAG = "AppRecords";
    /**
     * Copy-on-write, so the loops here iterate a snapshot even if another thread adds or clears
     * entries meanwhile.
     */
    private final List<AppRecord> appVersionList = new CopyOnWriteArrayList<>();

    public void add(AppRecord appRecord) {
        // Null and invalid records are silently dropped.
        if (null != appRecord && appRecord.isValid()) {
            appVersionList.add(appRecord);
        }
    }

    /**
     * Do deep copy.
     */
    public AppRecords deepCopy() {
        AppRecords copy = new AppRecords();

        for (AppRecord appRecord : this.appVersionList) {
            if (null != appRecord) {
                copy.appVersionList.add(appRecord.deepCopy());
            }
        }

        return copy;
    }

    public int getAppVersion(String appName) {
        for (AppRecord appRecord: appVersionList) {
            if (null != appRecord && appRecord.isValid() && appRecord.getName().equals(appName)) {
                return appRecord.getVersion();
            }
        }

        // Zero is never the version of a valid record, so it signals that no valid record has this
        // name.
        return 0;
    }

    public void setAppVersionList(@NonNull List<AppRecord> appVersionList) {
        this.appVersionList.clear();
        // Entries are taken as given, without the null and validity checks that add applies.
        this.appVersionList.addAll(appVersionList);
    }

    /**
     * update app
     *
     * @param appName app name
     * @param version version
     * @return result
     */
    @Hide
    public synchronized boolean updateApp(String appName, int version) {

        ReactLog.i(TAG, "updateApp: name=%s,version=%d", appName, version);

        // For example, updateApp("home", 0) fails here before any file access.
        if (TextUtils.isEmpty(appName) || version <= 0) {
            return false;
        }

        String filePath = StorageUtil.getStoragePath(appName, version);

        if (!FileUtils.isFileExists(filePath)) {
            ReactLog.w(TAG, "updateApp:filePath=%s is not exist", filePath);
            return false;
        }

        for (AppRecord appRecord : appVersionList) {
            if (null != appRecord && appRecord.isValid()) {

                // if already exist, then update version & pages
                if (appRecord.getName().equals(appName)) {
                    // With home v3 listed and the v5 directory present, the same record becomes
                    // home v5 and its pages are replaced by those from the v5 manifest.
                    appRecord.setVersion(version);

                    // update pages
                    appRecord.readAppManifest(true);

                    ReactLog.i(TAG, "updateApp: success, name=%s,version=%d", appName, version);
                    return true;
                }
            }
        }

        // or add AppRecord into List
        AppRecord appRecord = AppRecord.builder().name(appName).version(version).build();

        // update pages
        appRecord.readAppManifest(false);

        // Reached only when no valid record had this name, so this path adds no duplicate names.
        appVersionList.add(appRecord);

        ReactLog.i(TAG, "updateApp: add, name=%s,version=%d", appName, version);

        return true;
    }

    public void clear() {
        appVersionList.clear();
    }

    @NonNull
    public List<AppRecord> getAppVersionList() {
        // Returns the live backing list, so changes made by the caller alter this object.
        return appVersionList;
    }

    public boolean isEmpty() {
        return CollectionUtil.isEmpty(appVersionList);
    }

    /**
     * get size
     *
     * @return size
     */
    public int size() {
        return appVersionList.size();
    }

    /**
     * to json
     *
     * @return result
     */
    public String toJson() {
        return GsonUtil.toJson(this);
    }
}

/*
 * Carries one update-check result between the checker, the dialog and DownloadService. Gson fills
 * the annotated fields from the server's answer, and the later fields are set by the caller
 * through setters. Derived answers come from methods rather than fields: isUpdate reads the update
 * flag, isConstraint combines two flags, isDowngrade compares versions and getRealBean fills in
 * the APK address.
 */
package com.dalveren.update.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import update.sdk.util.UpdateUtil2;
import update2.HttpManager;

/**
 * One update-check answer (the server's fields) plus the settings the manager copies onto it before
 * it is handed to the dialog or the download service.
 */
public class UpdateBean implements Serializable {
    /** "Yes" when the server offers an update. */
    @SerializedName("update")
    private String update;
    @SerializedName("new_version")
    private String newVersion;
    @SerializedName("download_path")
    private String downloadPath;
    /**
     * May be empty in the answer, in which case getRealBean derives it from downloadPath.
     */
    @SerializedName("apk_file_url")
    private String apkFileUrl;
    @SerializedName("update_log")
    private String updateLog;
    @SerializedName("target_size")
    private String targetSize;
    /**
     * DownloadService compares this case-insensitively with the MD5 of a downloaded APK, and skips
     * the check when it is empty.
     */
    @SerializedName("new_md5")
    private String newMd5;
    /**
     * Either this flag or updateMode 2 makes isConstraint true.
     */
    @SerializedName("constraint")
    private boolean constraint;
    /** 1 normal, 2 forced. */
    @SerializedName("update_mode")
    private int updateMode;
    @SerializedName("cid")
    private String cid;
    @SerializedName("patch_version")
    private String patchVersion;
    @SerializedName("patch_file_url")
    private String patchFileUrl;

    /**
     * The fields from here on have no SerializedName and are set through setters after the check.
     * currentVersion is the version isDowngrade compares against.
     */
    private String currentVersion;
    private String targetPath;
    /**
     * The client DownloadService uses for the actual transfer.
     */
    private HttpManager httpManager;
    private boolean hideDialog;
    private boolean showIgnoreVersion;
    private boolean dismissNotificationProgress;
    private boolean onlyWifi;
    private boolean needKillProcessWhenInstall;
    /**
     * Chooses between patch and APK in DownloadService. A patch is saved under targetPath and gets
     * no MD5 check.
     */
    private boolean patch;
    private String patchFilePath;

    /**
     * The bean with its APK address made absolute: a relative download path is resolved against
     * the check URL.
     */
    public static UpdateBean getRealBean(UpdateBean bean, String checkUrl) {
        // apkFileUrl is filled only when the server gave none but did give a download path. An
        // existing apkFileUrl is left alone.
        if (TextUtils.isEmpty(bean.apkFileUrl) && !TextUtils.isEmpty(bean.downloadPath)) {
            Uri path = Uri.parse(bean.downloadPath);
            // A path with a scheme is already absolute, and with no check URL there is nothing to
            // resolve against, so in both cases the path is copied as is.
            if (path.getScheme() != null || TextUtils.isEmpty(checkUrl)) {
                bean.apkFileUrl = bean.downloadPath;
            } else {
                // Uses standard URI resolution. With a check URL whose path is /api/check,
                // "files/a.apk" ends in /api/files/a.apk, while "/files/a.apk" replaces the whole
                // path.
                bean.apkFileUrl = java.net.URI.create(checkUrl).resolve(bean.downloadPath).toString();
            }
        }
        return bean;
    }

    public boolean isUpdate() {
        // The match is case-insensitive, so "yes" and "YES" both count. Null or any other value
        // means no update.
        return "Yes".equalsIgnoreCase(update);
    }

    /**
     * An offered version older than the installed one.
     */
    public boolean isDowngrade() {
        // False whenever no update is offered or either version is empty. Otherwise it is true
        // when compareVersion(current, new) returns a positive value.
        return isUpdate() && !TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(newVersion)
                && UpdateUtil2.compareVersion(currentVersion, newVersion) > 0;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(String targetSize) {
        this.targetSize = targetSize;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public void setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
    }

    public boolean isConstraint() {
        // The update is forced either through the constraint flag or through update mode 2.
        return constraint || updateMode == 2;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String gePatchVersion() {
        return patchVersion;
    }

    /**
     * The patch version as a number, 0 when it is absent or not a number.
     */
    public int getPatchVersionNumber() {
        try {
            // A null patchVersion also makes parseInt throw NumberFormatException, so it gives 0
            // as well.
            return Integer.parseInt(patchVersion);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPatchFileUrl() {
        return patchFileUrl;
    }

    public void setPatchFileUrl(String patchFileUrl) {
        this.patchFileUrl = patchFileUrl;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public boolean isHideDialog() {
        return hideDialog;
    }

    public void setHideDialog(boolean hideDialog) {
        this.hideDialog = hideDialog;
    }

    public void showIgnoreVersion(boolean showIgnoreVersion) {
        this.showIgnoreVersion = showIgnoreVersion;
    }

    public boolean isDismissNotificationProgress() {
        return dismissNotificationProgress;
    }

    public void dismissNotificationProgress(boolean dismissNotificationProgress) {
        this.dismissNotificationProgress = dismissNotificationProgress;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isNeedKillProcessWhenInstall() {
        return needKillProcessWhenInstall;
    }

    public void setNeedKillProcessWhenInstall(boolean needKillProcessWhenInstall) {
        this.needKillProcessWhenInstall = needKillProcessWhenInstall;
    }

    public boolean isPatch() {
        return patch;
    }

    public void setPatch(boolean patch) {
        this.patch = patch;
    }

    public String getPatchFilePath() {
        return patchFilePath;
    }

    public void setPatchFilePath(String patchFilePath) {
        this.patchFilePath = patchFilePath;
    }
}

/*
 * Downloads a mini-app package, either a full zip or a diff patch, into the folder for its name
 * and version, then turns it into an installed bundle. The download callback hands the file to
 * processFile on a heavy thread. processFile checks the MD5, then either unzips the full package
 * or unzips the patch and applies it against the installed version. Any failure goes through
 * onProcessFailed, which asks PmInstaller to fetch the specified business again or reports the
 * error. Results reach the caller's listener on the UI thread. Success is reported only after
 * checkReallySuccess finds a non-empty bundle file and manifest.json in the version folder.
 */
package com.dalveren.react.sdk.packagemanager.update.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.net.download.DownloadManager;
import com.dalveren.react.sdk.net.download.DownloadRequest;
import com.dalveren.react.sdk.net.download.SimpleDownloadListener;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.PmInstaller;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.tracker.EventTrackProxy;
import com.dalveren.react.sdk.tracker.TrackEventData;
import com.dalveren.react.sdk.tracker.TrackEventEnum.ErrorCode;
import com.dalveren.react.sdk.tracker.TrackEventEnum.HotReload;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.TimestampUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.io.File;
import java.util.Arrays;

import app.bundle.BundleSuffixProvider;

public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * 下载处理的回调
     */
    public interface IDownloadAndProcessListener {
        /**
         * In this class both methods are invoked only through callbackSuccess and callbackError,
         * which post them to the UI thread.
         */
        void onSuccess(@NonNull UpdateAppData.Business business);
        void onFail(String msg);
    }

    /**
     * 下载
     */
    public static void downloadAndProcess(@NonNull final UpdateAppData.Business business, @Nullable final IDownloadAndProcessListener downloadAndCheckListener) {
        final String businessName = business.getName();
        // The request saves into the folder of the version being downloaded, which is also where
        // unpacking and patching later happen.
        final DownloadRequest downloadRequest = getDownloadRequest(business);
        ReactLog.i(TAG, "downloadAndProcess business:%s %s", businessName, business);
        DownloadManager.get().download(downloadRequest, new SimpleDownloadListener() {
            // Both fields are created once per download, so onStart, onSuccess and onFail share
            // one tracking event and its measured duration.
            public final HotReload hotReload = business.isDiff() ? HotReload.DOWNLOAD_RESOURCE_PATCH : HotReload.DOWNLOAD_RESOURCE;
            public final TrackEventData eventData = EventTrackProxy.get().with(hotReload).bundle(business);

            @Override
            public void onStart(String url) {
                super.onStart(url);
                eventData.eventStart();
                business.eventData().recordDownloadStart();
            }

            @Override
            public void onSuccess(String url, String file) {
                business.eventData().recordDownloadEnd();
                business.eventData().recordBundleSize(file);
                eventData.eventError(ErrorCode.SUCCESS).bundleSizeByPath(file).eventEnd().report();
                ReactLog.i(TAG, "downloadAndProcess onSuccess, business:%s %s, file:%s, downloadSpendTime:%d", businessName, business, file, eventData.getDuration());
                // 下载完成开始处理文件
                TaskManager.postOnHeavyThread(() -> {
                    try {
                        processFile(business, downloadRequest, downloadAndCheckListener);
                    } catch (Throwable throwable) {
                        ReactLog.e(TAG, "processFile: ", throwable);
                        callbackError("process error", downloadAndCheckListener);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                // A network failure follows the same retry-or-report rule as a processing failure,
                // before the event is reported.
                onProcessFailed(business, downloadAndCheckListener, message);
                eventData.eventError(ErrorCode.FAIL).eventEnd().report();
                ReactLog.i(TAG, "downloadAndProcess onFail, business:%s %s, downloadSpendTime:%d, message:%s", businessName, business, eventData.getDuration(), message);
            }
        });
    }

    private static DownloadRequest getDownloadRequest(UpdateAppData.Business business) {
        if (business != null) {
            String storagePath = StorageUtil.getStoragePath(business.getName(), business.getVersion());
            // processFile later rebuilds the same path from getSavePath and getFileName, but it
            // branches on isDiff, not on this name.
            String fileName = business.isDiff() ? "patch.fpatch" : "bundle.zip";
            return new DownloadRequest(business.getDownloadUrl(), storagePath, fileName);
        }
        return null;
    }

    @Nullable
    private static String getOldStoragePath(String businessName) {
        String result = null;
        if (!TextUtils.isEmpty(businessName)) {
            // The first record with a matching name is used. The result is null when the name is
            // empty or no matching record exists, which makes diff processing fail.
            for (AppRecord appRecord : PmInstaller.INSTANCE.getAppRecords()) {
                if (businessName.equals(appRecord.getName())) {
                    result = StorageUtil.getStoragePath(appRecord.getName(), appRecord.getVersion());
                    break;
                }
            }
        }
        return result;
    }

    private static void onProcessFailed(@NonNull UpdateAppData.Business business, @Nullable IDownloadAndProcessListener listener, String message) {
        // Unless the business is flagged isGetFromSpecial, a failure becomes a fetch of the
        // specified business by name and version with the same listener, so the outcome reaches
        // the caller through PmInstaller instead of here.
        if (!business.isGetFromSpecial()) {
            ReactLog.i(TAG, "processFailed: retry, business = " + business);
            retryFullBundle(business, listener);
        } else {
            callbackError(message, listener);
        }
    }

    private static void retryFullBundle(@NonNull UpdateAppData.Business business, @Nullable IDownloadAndProcessListener listener) {
        PmInstaller.INSTANCE.getSpecifiedBusiness(business.getName(), business.getVersion(), listener);
    }

    private static void onProcessFileWhenMD5Success(@NonNull UpdateAppData.Business business, @Nullable IDownloadAndProcessListener listener, @NonNull String businessPath) {
        ReactLog.i(TAG, "onProcessFileWhenMD5Success: businessPath=" + businessPath);
        business.eventData().recordDecompressStart();
        if (business.isDiff()) {
            processDiffBundle(business, listener, businessPath);
        } else {
            ReactLog.i(TAG, "onProcessFileWhenMD5Success: all");
            //解压整包
            boolean zipResult = unzipBusiness(businessPath, business);
            if (zipResult) {
                business.eventData().recordDecompressEnd();
            }
            //删除原文件
            boolean deleteResult = FileUtils.delete(businessPath);
            ReactLog.i(TAG, "onProcessFileWhenMD5Success zipResult:%b, deleteResult:%b", zipResult, deleteResult);
            // With a null listener, neither the success check nor the retry on unzip failure runs.
            if (listener != null) {
                if (zipResult) {
                    callbackSuccess(business, listener);
                } else {
                    ReactLog.e(TAG, "unzip error");
                    onProcessFailed(business, listener, "unzip error");
                }
            }
        }
    }

    private static void processDiffBundle(@NonNull UpdateAppData.Business business, @Nullable IDownloadAndProcessListener listener, @NonNull String patchPath) {
        ReactLog.i(TAG, "processDiffBundle: diff");
        boolean patchSuccess = false;
        String newFolderPath = StorageUtil.getStoragePath(business.getName(), business.getVersion());
        // The installed version found in PmInstaller's records is the base the patch is applied
        // to.
        String oldFolderPath = getOldStoragePath(business.getName());
        ReactLog.i(TAG, "processDiffBundle: newFolderPath=%s, oldFolderPath=%s", newFolderPath, oldFolderPath );
        if (TextUtils.isEmpty(oldFolderPath)) {
            onProcessFailed(business, listener,"oldFolderPath empty");
            ReactLog.e(TAG, "processDiffBundle: oldFolderPath is empty");
            return;
        }
        // The patch archive is unpacked first. If unzipping fails, patchSuccess stays false and
        // the failure branch below runs.
        boolean zipResult = unzipBusiness(patchPath, business);
        if (zipResult) {
            business.eventData().recordPatchStart();
            // The new folder serves as both the input holding the unpacked patch and the output,
            // and the old folder supplies the installed files.
            patchSuccess = PatchHelper.patchSafely(newFolderPath, oldFolderPath, newFolderPath, business);
            if (patchSuccess) {
                business.eventData().recordPatchEnd();
            }
            ReactLog.i(TAG, "processDiffBundle: patchSuccess = " + patchSuccess);
        }

        if (!patchSuccess) {
            ReactLog.e(TAG, "patch error");
            // On failure the whole new version folder is removed, including the downloaded patch,
            // before the retry.
            FileUtils.deleteDir(newFolderPath);
            onProcessFailed(business, listener,"patch error");
        } else {
            // callbackSuccess runs checkReallySuccess synchronously before posting, so the check
            // sees the folder before the patch temp data is cleared.
            callbackSuccess(business, listener);
            PatchHelper.clearTempDataAfterPatch(newFolderPath);
        }
    }

    private static void processFile(@NonNull UpdateAppData.Business business, @NonNull DownloadRequest downloadRequest, @Nullable IDownloadAndProcessListener listener) {
        long startMs = TimestampUtil.monotonicMillis();
        boolean md5Matched = true;
        String filePath = downloadRequest.getSavePath() + File.separator + downloadRequest.getFileName();
        business.eventData().recordCheckSourceMD5Start();
        // verifyBusinessMD5 returns true without hashing when checking is turned off, so
        // md5Matched stays true in that case.
        if (verifyBusinessMD5(filePath, business)) {
            business.eventData().recordCheckSourceMD5End();
        } else {
            md5Matched = false;
        }
        if (!md5Matched) {
            ReactLog.e(TAG, "md5 error");
            onProcessFailed(business, listener, "md5 error");
        } else {
            onProcessFileWhenMD5Success(business, listener, filePath);
        }
        ReactLog.i(TAG, "processFile business:%s %s, diff=%b, path=%s", business.getName(), business, business.isDiff(), filePath);
        ReactLog.i(TAG, "processFile finish: " + business.getName() + " spendTime = " + (TimestampUtil.monotonicMillis() - startMs));
    }

    private static boolean unzipBusiness(@NonNull String zipPath, @NonNull UpdateAppData.Business business) {
        final long startTime = TimestampUtil.monotonicMillis();
        final boolean zipResult = FileUtils.unZip(zipPath);
        EventTrackProxy.get()
                .with(business.isDiff() ? HotReload.DECOMPRESSION_PATCH : HotReload.DECOMPRESSION_ZIP)
                .bundle(business)
                .bundleSizeByPath(zipPath)
                .eventError(zipResult)
                .eventEndWith(startTime)
                .report();
        if (zipResult) {
            business.eventData().recordDecompressEnd();
        }
        return zipResult;
    }

    private static boolean verifyBusinessMD5(@NonNull String businessPath, @NonNull UpdateAppData.Business business) {
        final int configCheckMd5 = ReactSDK.INSTANCE.getHotUpdateConfig().getCheckMD5Config();
        // Any negative config value, for example -1, skips hashing entirely. Zero or above
        // computes the file's MD5.
        if (configCheckMd5 < 0) {
            return true;
        }
        final long startTime = TimestampUtil.monotonicMillis();
        final String md5 = FileUtils.getFileMD5ToString(businessPath);
        // The comparison ignores case, so "AB12" matches "ab12". A business with no expected MD5
        // always fails.
        final boolean md5Result = business.getMd5() != null && business.getMd5().equalsIgnoreCase(md5);
        EventTrackProxy.get()
                .with(business.isDiff() ? HotReload.VERIFY_FILE_MD5_PATCH : HotReload.VERIFY_FILE_MD5)
                .bundle(business)
                .bundleSizeByPath(businessPath)
                .eventError(md5Result)
                .eventEndWith(startTime)
                .report();
        return md5Result;
    }

    //region callback

    public static void callbackSuccess(UpdateAppData.Business business, @Nullable IDownloadAndProcessListener listener) {
        if (listener != null) {
            // The final check runs on the calling thread. Only onSuccess is posted to the UI
            // thread.
            if (checkReallySuccess(business)) {
                TaskManager.postOnUIThread(() -> listener.onSuccess(business));
            } else {
                ReactLog.e(TAG, "callbackSuccess failed: not really success");
                callbackError("not really success", listener);
            }
        }
    }

    /**
     * 下载完成并处理之后， 做一次兜底检查
     */
    private static boolean checkReallySuccess(@NonNull UpdateAppData.Business business) {
        final String name = business.getName();
        final File file = new File(StorageUtil.getStoragePath(name, business.getVersion()));
        if (!file.isDirectory()) {
            ReactLog.e(TAG, "checkReallySuccess business (%s) failed: package dir (%s) invalid!", name, file);
            return false;
        }

        final File[] files = file.listFiles();
        ReactLog.i(TAG, "checkReallySuccess files: " + Arrays.toString(files));
        // The version folder needs at least two entries. For example, a folder holding only
        // manifest.json has length 1 and fails here.
        if (files == null || files.length < 2) {
            ReactLog.e(TAG, "checkReallySuccess business (%s) failed: package files not found (size:%d)!", name, files == null ? 0 : files.length);
            return false;
        }

        // The bundle file is expected directly in the version folder, named after the business
        // plus the bundle suffix, and must exist next to manifest.json.
        final File zip = new File(file, business.getName() + BundleSuffixProvider.getBundleSuffix());
        final File manifest = new File(file, "manifest.json");
        // Both files must be regular, non-empty files. A zero-length bundle or manifest fails even
        // when the folder looks complete.
        return zip.isFile() && zip.length() > 0 && manifest.isFile() && manifest.length() > 0;
    }

    public static void callbackError(String msg, @Nullable IDownloadAndProcessListener listener) {
        if (listener != null) {
            // A null listener makes this a no-op. Otherwise onFail is always delivered on the UI
            // thread, even when the caller is on a worker thread.
            TaskManager.postOnUIThread(() -> listener.onFail(msg));
        }
    }

    //endregion

}

/*
 * Runs update downloads in a service that is both started and bound. Callers get a DownloadBinder:
 * start adapts an optional DownloadListener to a DownloadCallback, download takes a callback
 * directly, and both go through run. run either hands a valid APK straight to install, or starts
 * an HttpManager download. When that download completes, it is checked for cancellation and MD5
 * before onFinish. The static isDownloading flag is set as the transfer begins and cleared when it
 * ends either way.
 */
package com.dalveren.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalveren.update.bean.UpdateBean;

import java.io.File;

import update.sdk.util.Md5Utils;
import update.sdk.util.UpdateUtil2;
import update2.HttpManager;

/**
 * Downloads the APK (or patch) an UpdateBean names through the bean's HttpManager, checks the APK's
 * MD5 and tells the bound caller about progress and the finished file.
 */
public class DownloadService extends Service {
    /** True while a download runs; no new check starts meanwhile. */
    public static volatile boolean isDownloading;

    public final DownloadBinder binder = new DownloadBinder();

    /**
     * Starting the service before binding keeps it running past unbindService until it is stopped.
     */
    public static void bind(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(float progress, long totalSize);

        void onTotalSize(long totalSize);

        boolean onFileExists(File file);

        boolean onFinish(File file);

        void onError(String error);
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void onTotalSize(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstall(File file);
    }

    public class DownloadBinder extends Binder {
        /** The message the current download ends with when cancelled; null while not cancelled. */
        private volatile String cancelMessage;

        /** Background download for silent and patch updates. */
        public void start(final UpdateBean bean, @Nullable final DownloadListener listener) {
            run(bean, new DownloadCallback() {
                @Override
                public void onStart() {
                    if (listener != null) listener.onStart();
                }

                @Override
                public void onProgress(float progress, long totalSize) {
                    if (listener != null) listener.onProgress(progress, totalSize);
                }

                @Override
                public void onTotalSize(long totalSize) {
                    if (listener != null) listener.onTotalSize(totalSize);
                }

                @Override
                public boolean onFinish(File file) {
                    // Without a listener, finishing reports false.
                    return listener != null && listener.onFinish(file);
                }

                @Override
                public void onError(String msg) {
                    if (listener != null) listener.onError(msg);
                }

                @Override
                public boolean onInstall(File file) {
                    // The install hook is routed to onFileExists, so a listener hears about an
                    // already valid APK there instead of through onFinish.
                    return listener != null && listener.onFileExists(file);
                }
            });
        }

        /** Download shown by the update dialog. */
        public void download(UpdateBean bean, DownloadCallback callback) {
            run(bean, callback);
        }

        public void cancel(String message) {
            // This does not stop the transfer. It only mutes progress and turns the next
            // completion into onError with this message.
            cancelMessage = message;
        }

        private void run(final UpdateBean bean, final DownloadCallback callback) {
            // An APK already downloaded and matching its MD5 is handed to install at once.
            if (!bean.isPatch() && UpdateUtil2.isApkValid(bean)) {
                callback.onInstall(UpdateUtil2.getApkFile(bean));
                return;
            }
            final String url;
            final File target;
            if (bean.isPatch()) {
                url = bean.getPatchFileUrl();
                target = new File(bean.getTargetPath(), UpdateUtil2.getPatchFileName(DownloadService.this, bean));
            } else {
                url = bean.getApkFileUrl();
                target = UpdateUtil2.getApkFile(bean);
            }
            // Covers a patch without a URL and a missing APK target. No download starts and
            // isDownloading is left unchanged.
            if (TextUtils.isEmpty(url) || target == null) {
                callback.onError("download url is empty");
                return;
            }
            target.getParentFile().mkdirs();
            // Cleared for each download, so a cancel from an earlier one does not end this one.
            cancelMessage = null;
            isDownloading = true;
            bean.getHttpManager().download(url, target.getParent(), target.getName(), new HttpManager.DownloadCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (cancelMessage == null) {
                        callback.onProgress(progress, total);
                    }
                }

                @Override
                public void onDownloaded(File file) {
                    isDownloading = false;
                    // A cancel at any point before completion discards the result through onError,
                    // and the downloaded file is kept.
                    if (cancelMessage != null) {
                        callback.onError(cancelMessage);
                        return;
                    }
                    // Only full APKs with a known MD5 are checked. A file that does not match is
                    // deleted before the error is reported.
                    if (!bean.isPatch() && !TextUtils.isEmpty(bean.getNewMd5())
                            && !Md5Utils.md5(file).equalsIgnoreCase(bean.getNewMd5())) {
                        file.delete();
                        callback.onError("md5 mismatch");
                        return;
                    }
                    // The total size is taken from the file on disk just before onFinish, and the
                    // boolean that onFinish returns is ignored here.
                    callback.onTotalSize(file.length());
                    callback.onFinish(file);
                }

                @Override
                public void onError(int code, String message) {
                    // A transfer error clears the flag and passes only the message on, dropping
                    // the code.
                    isDownloading = false;
                    callback.onError(message);
                }
            });
        }
    }
}

/*
 * Implements the remote package interface by forwarding each call to the PackageManagerService
 * singleton, or to HotfixRemoteNotifier on the UI thread for hotfix callbacks. The three record
 * lookups are marked to pass through EnsureInitInterceptor. They return whatever
 * PackageManagerService returns, which is null while the SDK is not ready. Forced updates are
 * applied one bundle at a time in list order.
 */
package com.dalveren.react.sdk.packagemanager;

import androidx.annotation.MainThread;

import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.interceptor.EnsureInitInterceptor;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.packagemanager.update.hotfix.HotfixRemoteNotifier;
import com.dalveren.react.sdk.util.CollectionUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import zendarex.RemoteCallback;

import app.annotation.Description;
import app.annotation.ProcessedBy;

@MainProcess
public class RemotePackageServiceImpl implements IRemotePackageService {

    private static final String TAG = "PackageServiceImpl";

    @Description
    @Override
    public boolean forceUpdateApp(ArrayList<AppVersion> appVersions) {
        // A list that CollectionUtil reports as empty counts as a failure, not as a successful
        // no-op.
        if (CollectionUtil.isEmpty(appVersions)) {
            return false;
        }

        for (AppVersion appVersion : appVersions) {
            String name = appVersion.getName();
            int version = appVersion.getVersion();

            boolean updateSuccess = PackageManagerService.getInstance()
                                                         .forceUpdateApp(name, version);

            ReactLog.i(TAG, "forceUpdateApp: name=%s, version=%d, updateSuccess=%b", name, version, updateSuccess);

            // Stops at the first failure. For [a→3, b→4, c→2] with b failing, a has already been
            // sent for update, c is never tried, and the caller only gets false.
            if (!updateSuccess) {
                return false;
            }
        }

        return true;
    }

    @Description
    @ProcessedBy(EnsureInitInterceptor.class)
    @Override
    public AppRecord getApp(String name) {
        ReactLog.i(TAG, "getApp, appName = " + name);
        return PackageManagerService.getInstance().getApp(name);
    }

    @Description
    @ProcessedBy(EnsureInitInterceptor.class)
    @Override
    public List<AppRecord> getAppRecords() {
        ReactLog.i(TAG, "getAppRecords");
        return PackageManagerService.getInstance().getAppRecords();
    }

    @Description
    @ProcessedBy(EnsureInitInterceptor.class)
    @Override
    public List<AppRecord> getNewestAppRecords() {
        ReactLog.i(TAG, "getNewestAppRecords");
        return PackageManagerService.getInstance().getNewestAppRecords();
    }

    @Description
    @Override
    @MainThread
    public void bindHotfixListener(int id, RemoteCallback callback) {
        // The registration is posted to the UI thread, so it may not be in place yet when this
        // method returns; unBindHotfixListener must pass the same id to remove it.
        TaskManager.runOnUIThread(() -> HotfixRemoteNotifier.INSTANCE.addRemoteHotfixListener(id, callback));
    }

    @Description
    @Override
    @MainThread
    public void unBindHotfixListener(int id) {
        TaskManager.runOnUIThread(() -> HotfixRemoteNotifier.INSTANCE.removeRemoteHotfixCallback(id));
    }
}

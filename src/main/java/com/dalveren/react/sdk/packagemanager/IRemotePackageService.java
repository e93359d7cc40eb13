/*
 * Declares the package-manager calls offered to other processes: forced version updates, bundle
 * record lookups, and registering or removing a hotfix callback keyed by an integer id.
 */
package com.dalveren.react.sdk.packagemanager;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;

import java.util.ArrayList;
import java.util.List;

import zendarex.RemoteCallback;

public interface IRemotePackageService {

    boolean forceUpdateApp(ArrayList<AppVersion> appVersions);

    AppRecord getApp(String name);

    List<AppRecord> getAppRecords();

    List<AppRecord> getNewestAppRecords();

    void bindHotfixListener(int id, RemoteCallback callback);

    void unBindHotfixListener(int id);
}

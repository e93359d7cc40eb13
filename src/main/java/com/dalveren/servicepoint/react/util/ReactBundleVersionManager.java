/*
 * Finds a bundle's internal version number by reading the manifest.json stored for a bundle name
 * and install version, and caches the result in a map keyed by the name joined with that version.
 * A lookup checks the cache first. On a miss it hands the file read to a background executor,
 * blocks the caller on a latch until that task ends, then reads the cache again. A failed read
 * leaves the cache unchanged, so the caller gets 0 and a later call tries again.
 */
package com.dalveren.servicepoint.react.util;

import app.concurrent.AsyncExecutor;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import logcore.Logger2;

import app.device2.JsonUtils;

public enum ReactBundleVersionManager {

    INSTANCE;

    private final static String TAG = "ReactBundleVersionManager";
    private final static String BUNDLE_VERSION_NAME_KEY = "bundleVersionNumber";
    /**
     * Caller threads and executor tasks both use this map, so every access happens inside a block
     * synchronized on it.
     */
    private final ArrayMap<String, Integer> bundleVersionList = new ArrayMap<>();

    /**
     * @param bundleName     bundle----name
     * @param versionNumber bundle----version
     * @return bundleVersion
     */
    public int getBundleVersionNumber(String bundleName, int versionNumber) {

        // An empty name or version 0 cannot point to a stored bundle, so the method returns 0 at
        // once. 0 is also the not-found result.
        if (TextUtils.isEmpty(bundleName) || versionNumber == 0) {
            Logger2.w(TAG, "bundle name or version invalid");
            return 0;
        }

        // For example, name "app" with version 12 gives the key "app12".
        String key = bundleName + versionNumber;
        synchronized (bundleVersionList) {
            if (bundleVersionList.get(key) != null) {
                return bundleVersionList.get(key);
            }
        }

        // one latch per lookup, so every call waits for its own manifest read
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The manifest sits in the storage directory for this exact name and install
                    // version.
                    String bundleManifestPath = StorageUtil.getStoragePath(bundleName, versionNumber) + File.separator + "manifest.json";
                    JsonObject json = JsonUtils.parseJsonObject(FileUtils.readContent(bundleManifestPath, "UTF-8"));
                    // A missing key, an unreadable file or a parse failure throws, and the catch
                    // below only logs it, so nothing is cached.
                    int bundleVersion = json.get(BUNDLE_VERSION_NAME_KEY).getAsInt();
                    Logger2.i(TAG, "bundleVersion: " + bundleVersion);
                    synchronized (bundleVersionList) {
                        bundleVersionList.put(key, bundleVersion);
                    }

                } catch (Exception e) {
                    Logger2.e(TAG, "read file: ", e);

                } finally {
                    // Counted down in finally so the waiting caller is released even when the read
                    // fails.
                    latch.countDown();
                }
            }

        });
        try {
            // If the wait is interrupted, the method goes on and returns whatever the cache holds,
            // or 0.
            latch.await();
        } catch (InterruptedException e) {
            Logger2.e(TAG, "getBundleVersion: ", e);
        }
        synchronized (bundleVersionList) {
            return bundleVersionList.get(key) != null ? bundleVersionList.get(key) : 0;
        }
    }

    public int getShopeePayBundleVersionNumber() {
        // Stays 0 when no app record has the fixed name, and the lookup below then returns 0
        // without any file read.
        int bundleVersionNumber = 0;
        List<AppRecord> appRecords = ReactSDK.INSTANCE.getAppRecords();
        if (appRecords != null) {
            for (AppRecord appRecord : appRecords) {
                // The first record whose name matches wins, and its install version selects the
                // manifest directory.
                if ("shopeepay".equals(appRecord.getName())) {
                    bundleVersionNumber = appRecord.getVersion();
                    Logger2.w(TAG, "find shopeepay bundle version");
                    break;
                }
            }
        }
        return getBundleVersionNumber("shopeepay",bundleVersionNumber);
    }
}

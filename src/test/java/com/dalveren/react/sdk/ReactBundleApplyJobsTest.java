package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppRecords;
import com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener;
import com.dalveren.react.sdk.packagemanager.update.PmInstaller;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** A bundle update downloaded in one run is applied by the SDK's start in the next run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactBundleApplyJobsTest {

    @Test
    public void nextStartRunsThePendingBundleVersion() throws Exception {
        backend.BackendServer server = new backend.BackendServer().start(0);
        Field live = PmInstaller.class.getDeclaredField("appRecords");
        Field pending = PmInstaller.class.getDeclaredField("newAppRecords");
        live.setAccessible(true);
        pending.setAccessible(true);
        try {
            ReactJobsTest.HostConfig.manifestUrl = server.url();
            server.react.publish("spx-sp-rn", 2, ReactJobsTest.bundleZip(2, "spx-sp-rn/SP/ParcelSearch", "spx-sp-rn/SP/ShelfParcelSearch"));
            ReactJobsTest.startSdk();
            final boolean[] done = new boolean[2];
            ReactSDK.INSTANCE.checkUpdate(new CheckUpdateListener() {
                @Override public void onStart() { }
                @Override public void onFail() { done[0] = true; }
                @Override public void onSuccess() { done[0] = true; done[1] = true; }
                @Override public void onFinish() { done[0] = true; }
                @Override public void onCheckRequestCompleted(@NonNull UpdateAppData updateData) { }
                @Override public void onBundleReady(@NonNull UpdateAppData.Business business) { }
            });
            for (int i = 0; i < 300 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("update check succeeded", done[1]);
            assertEquals(1, ReactSDK.INSTANCE.getAppRecord("spx-sp-rn").getVersion());

            // Next run: a new process, whose package manager holds no records until the SDK's
            // start loads the saved ones.
            ((AppRecords) live.get(PmInstaller.INSTANCE)).clear();
            pending.set(PmInstaller.INSTANCE, null);
            ReactJobsTest.startSdk();
            shadowOf(Looper.getMainLooper()).idle();

            AppRecord record = ReactSDK.INSTANCE.getAppRecord("spx-sp-rn");
            assertEquals(2, record.getVersion());
            assertTrue(record.getPages().contains("spx-sp-rn/SP/ShelfParcelSearch"));
            assertEquals(1, ReactSDK.INSTANCE.getAppRecord("common").getVersion());
        } finally {
            ReactJobsTest.HostConfig.manifestUrl = "http://127.0.0.1:1/";
            server.stop();
        }
    }
}

package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.dalveren.navigator.NavigationIntent;
import com.dalveren.navigator.animation.NavigationAnimator;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.activity.BaseReactActivity;
import com.dalveren.react.sdk.activity.ReactActivityData;
import com.dalveren.react.sdk.config.HotUpdateConfig;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.config.IBaseConfig;
import com.dalveren.react.sdk.config.IDebugConfig;
import com.dalveren.react.sdk.config.NavigateConfig;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The React SDK's jobs through ReactSDK's facade: start and built-in bundle install, opening a
 * page through the navigator and router to the proxy activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactJobsTest {

    /** The host's answers; the bundle versions are those shipped in assets/miniapps. */
    public static class HostConfig implements ReactInterface {
        /** Where the bundle server answers (the local backend stand-in in the update test). */
        public static String manifestUrl = "http://127.0.0.1:1/";

        @Override public List<AppVersion> getAppVersionsInApk() {
            return Arrays.asList(new AppVersion("common", 1), new AppVersion("spx-sp-rn", 1));
        }
        @Override public List<ReactPackage> getReactPackages() { return Collections.emptyList(); }
        @Override public IAppInfo getAppInfo() {
            return new IAppInfo() {
                @Override public String getAppName() { return "spx-sp"; }
                @Override public String getAppVersionName() { return "2.5.8"; }
                @Override public String getUid() { return ""; }
                @Override public String getDeviceId() { return "device"; }
                @Override public String getOsVersion() { return "35"; }
                @Override public String getRegion() { return "SG"; }
            };
        }
        @Override public IDebugConfig getDebugConfig() { return null; }
        @Override public NativeModuleCallExceptionHandler getExceptionHandler() { return null; }
        @Override public HotUpdateConfig getHotUpdateConfig() {
            return new HotUpdateConfig() {
                @Override public boolean isEnableHotUpdate() { return false; }
                @Override public boolean openSilentUpdate() { return false; }
                @Override public List<String> disableSilentUpdateBundles() { return Collections.emptyList(); }
                @Override public boolean openHotfix() { return false; }
                @Override public String getManifestUrl() { return manifestUrl; }
                @Override public String getRuntimeEnv() { return "test"; }
                @Override public int getCheckMD5Config() { return 2; }
                @Override public HashMap<String, Object> getUpdateExtraParams() { return null; }
            };
        }
        @Override public ReactInstanceManagerConfig getInstanceManagerConfig() { return null; }
        @Override public ProcessConfig getProcessConfig() {
            // As the app's: every bundle runs in the "react" process.
            return new ProcessConfig() {
                @Override public List<String> allSpecifyProcess() { return Collections.singletonList("react"); }
                @Override public String specifyProcess(@NonNull AppRecord appRecord) { return "react"; }
                @Override public boolean isEnablePreloadProcess() { return false; }
                @Override public int getRecyclingThreshold() { return 5; }
                @Override public int getMaxProcess() { return 100; }
            };
        }
        @Override public boolean isEnablePreloadReactRuntime() { return false; }
        @Override public IBaseConfig getConfig() { return null; }
        @Override public NavigateConfig getNavigateConfig() {
            return new NavigateConfig() {
                @Override public NavigationAnimator getNavigationAnimator() { return null; }
                @Override public boolean enableSDKNavigate() { return true; }
            };
        }
        @Override public ILog getLog() { return null; }
        @Override public Class<? extends AbsPluginActivity> getReactActivity() { return BaseReactActivity.class; }
        @Override public Collection getOkHttpInterceptors() { return null; }
        @Override public OkHttpClient.Builder createOkHttpClientBuilder() { return new OkHttpClient.Builder(); }
        @Override public OkHttpClient.Builder createOkHttpClientBuilderForHotUpdate() { return new OkHttpClient.Builder(); }
    }

    public static void startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactSDK.INSTANCE.init(app, new HostConfig());
        awaitSdkReady();
        assertTrue("SDK not ready", ReactSDK.INSTANCE.isReady());
    }

    /** Runs the main looper until the SDK is ready (at most about four seconds). */
    public static void awaitSdkReady() throws InterruptedException {
        for (int i = 0; i < 200 && !ReactSDK.INSTANCE.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The spx-sp-rn bundle as the server publishes it: its manifest (version, pages) and a bundle file. */
    public static byte[] bundleZip(int version, String... pages) throws java.io.IOException {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("manifest.json"));
            out.write(("{\"name\":\"spx-sp-rn\",\"version\":" + version + ",\"pages\":"
                    + new com.google.gson.Gson().toJson(pages) + "}").getBytes());
            out.putNextEntry(new java.util.zip.ZipEntry("spx-sp-rn.android.hermes"));
            out.write(("// v" + version).getBytes());
        }
        return zip.toByteArray();
    }

    @Test
    public void startInstallsAndRecordsBuiltinBundles() throws Exception {
        startSdk();
        assertTrue(ReactSDK.INSTANCE.isReady());
        AppRecord record = ReactSDK.INSTANCE.getAppRecord("spx-sp-rn");
        assertNotNull(record);
        assertEquals(1, record.getVersion());
        assertTrue(record.getPages().contains("spx-sp-rn/SP/drawer/AnnouncementCenter"));
        assertNotNull(ReactSDK.INSTANCE.getAppRecord("common"));
    }

    @Test
    public void updateCheckDownloadsVerifiesAndKeepsTheNewBundlePending() throws Exception {
        backend.BackendServer server = new backend.BackendServer().start(0);
        try {
            HostConfig.manifestUrl = server.url();
            server.react.publish("spx-sp-rn", 2, bundleZip(2, "spx-sp-rn/SP/ParcelSearch", "spx-sp-rn/SP/ShelfParcelSearch"));
            startSdk();
            final boolean[] done = new boolean[2];
            ReactSDK.INSTANCE.checkUpdate(new com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener() {
                @Override public void onStart() { }
                @Override public void onFail() { done[0] = true; }
                @Override public void onSuccess() { done[0] = true; done[1] = true; }
                @Override public void onFinish() { done[0] = true; }
                @Override public void onCheckRequestCompleted(@NonNull com.dalveren.react.sdk.packagemanager.update.UpdateAppData updateData) { }
                @Override public void onBundleReady(@NonNull com.dalveren.react.sdk.packagemanager.update.UpdateAppData.Business business) { }
            });
            for (int i = 0; i < 300 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("update check succeeded", done[1]);
            AppRecord pending = null;
            for (AppRecord r : ReactSDK.INSTANCE.getNewestAppRecords()) {
                if ("spx-sp-rn".equals(r.getName())) {
                    pending = r;
                }
            }
            assertEquals(2, pending.getVersion());
            assertTrue(pending.getPages().contains("spx-sp-rn/SP/ShelfParcelSearch"));
            // The running records keep version 1 until the next start applies the pending copy.
            assertEquals(1, ReactSDK.INSTANCE.getAppRecord("spx-sp-rn").getVersion());
        } finally {
            HostConfig.manifestUrl = "http://127.0.0.1:1/";
            server.stop();
        }
    }

    @Test
    public void pushOfAnRnPageStartsTheProxyActivityWithThePageData() throws Exception {
        startSdk();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReactSDK.INSTANCE.push(from, "/rn/@shopee-rn/spx-sp-rn/SP/ParcelSearch?id=3", new HashMap<String, Object>());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.dalveren.activity.react.ProxyActivityReact", started.getComponent().getClassName());
        ReactActivityData data = ReactActivityData.fromJsonObject(new NavigationIntent(started).getData());
        assertEquals("rn/@shopee-rn/spx-sp-rn/SP/ParcelSearch", data.getModuleName());
        assertTrue(data.getPropsString().contains("\"id\":\"3\""));
        started.setExtrasClassLoader(AppRecord.class.getClassLoader());
        AppRecord record = started.getParcelableExtra("value_param_app_record");
        assertEquals("spx-sp-rn", record.getName());
    }

    @Test
    public void pushOfAnAppWithoutBundleStartsNothing() throws Exception {
        startSdk();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReactSDK.INSTANCE.push(from, "/rn/@shopee-rn/unknownapp/page", new HashMap<String, Object>());
        assertNull(shadowOf(from).getNextStartedActivity());
        assertFalse(ReactSDK.INSTANCE.getAppRecord("unknownapp") != null);
    }
    @Test
    public void rnErrorDialogRouteShowsTheGivenTextAndClosesOnConfirm() {
        Application application = RuntimeEnvironment.getApplication();
        app.router.Router2.init(application, false);
        // BizUiUtils.showRnErrorDialog opens this path with these extras.
        com.alibaba.android.arouter.facade.Postcard postcard =
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/rn/RnErrorDialogActivity");
        com.alibaba.android.arouter.core.LogisticsCenter.completion(postcard);
        assertEquals(com.dalveren.sc.android.business.react.ui.RnErrorDialogActivity.class, postcard.getDestination());
        Intent intent = new Intent(application, postcard.getDestination())
                .putExtra("content", "Please update the app").putExtra("confirm", "OK");
        com.dalveren.sc.android.business.react.ui.RnErrorDialogActivity dialog = Robolectric
                .buildActivity(com.dalveren.sc.android.business.react.ui.RnErrorDialogActivity.class, intent).setup().get();
        assertEquals("Please update the app", dialog.binding.textView.getText().toString());
        assertEquals("OK", dialog.binding.button.getText().toString());
        dialog.binding.button.performClick();
        assertTrue(dialog.isFinishing());
    }
}

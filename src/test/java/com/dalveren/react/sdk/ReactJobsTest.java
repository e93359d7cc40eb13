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
    static class HostConfig implements ReactInterface {
        @Override public List<AppVersion> getAppVersionsInApk() {
            return Arrays.asList(new AppVersion("common", 1), new AppVersion("servicepoint", 1));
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
                @Override public String getManifestUrl() { return "http://127.0.0.1:1/"; }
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

    private static void startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device gives every app a native library folder; Robolectric's app has none.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        ReactSDK.INSTANCE.init(app, new HostConfig());
        for (int i = 0; i < 200 && !ReactSDK.INSTANCE.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("SDK not ready", ReactSDK.INSTANCE.isReady());
    }

    @Test
    public void startInstallsAndRecordsBuiltinBundles() throws Exception {
        startSdk();
        assertTrue(ReactSDK.INSTANCE.isReady());
        AppRecord record = ReactSDK.INSTANCE.getAppRecord("servicepoint");
        assertNotNull(record);
        assertEquals(1, record.getVersion());
        assertEquals(Collections.singletonList("servicepoint/home"), record.getPages());
        assertNotNull(ReactSDK.INSTANCE.getAppRecord("common"));
    }

    @Test
    public void pushOfAnRnPageStartsTheProxyActivityWithThePageData() throws Exception {
        startSdk();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReactSDK.INSTANCE.push(from, "/rn/@shopee-rn/servicepoint/home?id=3", new HashMap<String, Object>());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.dalveren.activity.react.ProxyActivityReact", started.getComponent().getClassName());
        ReactActivityData data = ReactActivityData.fromJsonObject(new NavigationIntent(started).getData());
        assertEquals("rn/@shopee-rn/servicepoint/home", data.getModuleName());
        assertTrue(data.getPropsString().contains("\"id\":\"3\""));
        started.setExtrasClassLoader(AppRecord.class.getClassLoader());
        AppRecord record = started.getParcelableExtra("value_param_app_record");
        assertEquals("servicepoint", record.getName());
    }

    @Test
    public void pushOfAnAppWithoutBundleStartsNothing() throws Exception {
        startSdk();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReactSDK.INSTANCE.push(from, "/rn/@shopee-rn/unknownapp/page", new HashMap<String, Object>());
        assertNull(shadowOf(from).getNextStartedActivity());
        assertFalse(ReactSDK.INSTANCE.getAppRecord("unknownapp") != null);
    }
}

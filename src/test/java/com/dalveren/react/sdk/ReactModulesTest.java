package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.sc.android.business.react.module.navigate.SpSafeNavigateModule;
import com.dalveren.servicepoint.react.module.cookie.SpCookieModule;
import com.dalveren.servicepoint.react.module.dialog.SpDialogModule;
import com.dalveren.react.sdk.bridge.modules.app.cookie.CookieModuleProvider;
import com.dalveren.react.sdk.bridge.modules.app.permissions.AppPermissionModule;
import com.dalveren.sc.android.business.react.module.permission.PermissionModuleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules as the bridge calls them from the page shown now (root view tag 11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactModulesTest {

    /** A React page: the activity showing the root view with tag 11. */
    public static class HostActivity extends Activity implements IReactHost {
        @Override public int getReactTag() { return 11; }
        @Override public Context getContext() { return this; }
    }

    private ReactApplicationContext reactContext;
    private HostActivity host;
    private final List<Object> resolved = new ArrayList<>();

    @Before
    public void setUp() {
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        reactContext.onHostResume(host);
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationPushesRnPagesAndSendsHomeLinksHome() throws Exception {
        ReactJobsTest.startSdk();
        SpSafeNavigateModule module = new SpSafeNavigateModule(reactContext, ReactSDK.INSTANCE.getNavigator());
        // A call from another page's root view is dropped.
        module.push(12, "{\"appRL\":\"/rn/@shopee-rn/spx-sp-rn/SP/ParcelSearch\"}", "", 0, "");
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        module.push(11, "{\"appRL\":\"/rn/@shopee-rn/spx-sp-rn/SP/ParcelSearch\",\"params\":{\"id\":\"3\"}}", "", 0, "");
        idle();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dalveren.activity.react.ProxyActivityReact", page.getComponent().getClassName());

        module.navigateAppRL(11, "/n/home?back_home_from=1", "cb1");
        idle();
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals("android.intent.action.SERVICE_POINT_HOME", home.getAction());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void cookieModuleStoresTheCookieJsSetsForItsUrl() {
        SpCookieModule module = new SpCookieModule(reactContext, new CookieModuleProvider(reactContext));
        module.setCookie("https://sp.example/api", "{\"name\":\"token\",\"value\":\"abc\",\"path\":\"/\"}", promise());
        module.getCookies("https://sp.example/api", promise());
        assertEquals("{\"status\":1}", resolved.get(0));
        assertTrue(resolved.get(1).toString().contains("token=abc"));
    }

    @Test
    public void dialogModuleShowsThePopupAndAnswersTheButtonPressed() {
        new SpDialogModule(reactContext).showPopup(11,
                "{\"title\":\"Leave?\",\"content\":\"Unsaved parcels\",\"okText\":\"Yes\",\"cancelText\":\"No\"}", promise());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView content = dialog.findViewById(app.react.ViewIds.viewContainer);
        assertEquals("Unsaved parcels", content.getText().toString());
        TextView cancel = dialog.findViewById(app.react.ViewIds.viewTitle);
        assertEquals("No", cancel.getText().toString());
        cancel.performClick();
        idle();
        assertEquals("{\"action\":0}", resolved.get(0));
    }

    @Test
    @Config(application = com.dalveren.servicepoint.SPApplication.class)
    public void dataStoreModuleSavesInTheMainProcessStoreAndLoadsItBack() throws Exception {
        // As ReactSdkImpl registers it: the IPC storage's package.
        com.dalveren.addon.datastore.bridge.react.RNDataStoreModule store =
                (com.dalveren.addon.datastore.bridge.react.RNDataStoreModule) new app.ipc.DefaultIpcStorage(
                        new app.ipc.IpcStorageClient()).createReactPackage().createNativeModules(reactContext).get(0);
        assertEquals("GADataStore", store.getName());
        store.save("draft", "{\"parcels\":2}", promise());
        for (int i = 0; i < 200 && resolved.isEmpty(); i++) {
            Thread.sleep(10);
        }
        store.load("draft", promise());
        for (int i = 0; i < 200 && resolved.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals("{\"status\":0}", resolved.get(0));
        assertEquals("{\"parcels\":2}", resolved.get(1));
        assertEquals("{\"parcels\":2}", app.servicepoint.CacheStores.getJsDataStore().getString("draft"));
    }

    @Test
    public void permissionModuleAnswersOnlyTheCallingPageWithOneFlagPerName() throws Exception {
        AppPermissionModule module = new AppPermissionModule(reactContext, new PermissionModuleProvider());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        module.checkAppPermission(12, "{\"permissionList\":[\"camera\"]}", promise());
        module.checkAppPermission(11, "{\"permissionList\":[\"camera\",\"sms\"]}", promise());
        module.checkAppPermission(11, "{\"permissionList\":[]}", promise());
        idle();
        assertEquals("{\"error\":1,\"errorMessage\":\"reactTag not match\"}", resolved.get(0));
        assertEquals("{\"data\":{\"permissionList\":[true,false]},\"error\":0,\"errorMessage\":\"\"}", resolved.get(1));
        assertEquals("{\"error\":1,\"errorMessage\":\"param is error\"}", resolved.get(2));
    }

    @Test
    public void fileDownloaderHandsTheFileToTheSystemDownloadManager() throws Exception {
        com.facebook.react.bridge.NativeModule module = new commonmodules.CommonModulesProvider()
                .createReactPackage().createNativeModules(reactContext).get(0);
        assertEquals("GAFileDownloader", module.getName());
        com.dalveren.addon.filedownloader.bridge.react.RNFileDownloaderModule downloader =
                (com.dalveren.addon.filedownloader.bridge.react.RNFileDownloaderModule) module;
        downloader.downloadFile(11, "{\"title\":\"label\"}", promise());
        downloader.downloadFile(11, "{\"url\":\"http://localhost/label.pdf\",\"title\":\"label\",\"fileName\":\"label.pdf\"}", promise());
        idle();
        assertEquals("{\"error\":3,\"errorMessage\":\"URL is required\"}", resolved.get(0));
        assertEquals("{\"error\":0,\"errorMessage\":\"\"}", resolved.get(1));
        android.app.DownloadManager system = (android.app.DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(system).getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(system).getRequest(0));
        assertEquals("label", request.getTitle());
        assertTrue(request.getDestination().toString().endsWith("label.pdf"));
    }
}

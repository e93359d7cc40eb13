package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.react.AppReactPackage;
import app.react.ReactSdkImpl;
import bridge.PermissionAwareActivity;
import permissionaddon.LocationOptions;
import permissionrequest.PermissionRequest;

/** The modules of the app's packages as the bridge calls them, each got from its package as ReactSdkImpl lists it. */
@RunWith(RobolectricTestRunner.class)
public class ReactPackagesModulesTest {

    /** A page that asks the user for permissions for the permission module. */
    public static class PermissionHost extends ReactModulesTest.HostActivity implements PermissionAwareActivity {
        PermissionRequest asked;
        @Override public void requestPermission(PermissionRequest request, LocationOptions.PermissionAddonCallback callback) {
            asked = request;
        }
    }

    /** An RN page (the app's pages are fragment activities) showing the root view with tag 11. */
    public static class PageActivity extends androidx.fragment.app.FragmentActivity implements com.dalveren.react.sdk.activity.IReactHost {
        @Override public int getReactTag() { return 11; }
        @Override public android.content.Context getContext() { return this; }
    }

    private ReactApplicationContext reactContext;
    private final List<Object> resolved = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /** Whether the JS side is running (events go out only then). */
    private boolean bridgeUp;

    @Before
    public void setUp() {
        // The JS side: the events modules send go to a recorder.
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends com.facebook.react.bridge.JavaScriptModule> T getJSModule(Class<T> type) {
                return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                        (proxy, method, args) -> events.add(method.getName() + java.util.Arrays.toString(args)));
            }
            @Override
            public boolean hasActiveCatalystInstance() {
                return bridgeUp;
            }
        };
    }

    private Activity host(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        reactContext.onHostResume(activity);
        return activity;
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> resolved.add(args.length == 0 ? null : args[0]), args -> resolved.add("rejected " + args[0]));
    }

    /** A promise as JS holds it: settled once, each settlement recorded. */
    private com.facebook.react.bridge.Promise jsPromise() {
        boolean[] settled = {false};
        return (com.facebook.react.bridge.Promise) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {com.facebook.react.bridge.Promise.class}, (proxy, method, args) -> {
                    if (!settled[0]) {
                        settled[0] = true;
                        resolved.add(method.getName() + java.util.Arrays.toString(args));
                    }
                    return null;
                });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T module(ReactPackage reactPackage, Class<T> type) {
        for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
            if (type.isInstance(module)) {
                return (T) module;
            }
        }
        throw new AssertionError(type + " not registered");
    }

    @Test
    public void theBridgeTakesAllTheAppsPackagesWithoutAJsNameClash() {
        // In ReactInstanceManagerFactory's order; the bridge refuses a second module of a name unless it may override.
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(reactContext, null);
        registry.processPackage(new MainReactPackage());
        for (ReactPackage reactPackage : ReactSdkImpl.getInstance().getReactPackages()) {
            registry.processPackage(reactPackage);
        }
        assertNotNull(registry.build());
    }

    @Test
    public void permissionToolAsksThePageAndRefusesBadRequests() {
        com.dalveren.addon.permissions.bridge.react.RNPermissionModule module =
                module(new tools.ToolsPackage(), com.dalveren.addon.permissions.bridge.react.RNPermissionModule.class);
        host(ReactModulesTest.HostActivity.class);
        module.checkAppPermission(11, "{\"permissionList\":[]}", promise());
        module.requestAppPermission(12, "{\"permissionList\":[\"android.permission.CAMERA\"]}", promise());
        module.requestAppPermission(11, "{\"permissionList\":[\"android.permission.CAMERA\"]}", promise());
        PermissionHost page = (PermissionHost) host(PermissionHost.class);
        module.requestAppPermission(11, "{}", promise());
        module.requestAppPermission(11, "{\"permissionList\":[\"android.permission.CAMERA\"]}", promise());
        String empty = "{\"error\":1,\"errorMessage\":\"permissionList must not be null or empty\"}";
        assertEquals(java.util.Arrays.asList(empty, "{\"error\":1,\"errorMessage\":\"Screen is not on top\"}",
                "{\"error\":1,\"errorMessage\":\"GAAppPermission only works if the current activity implements the PermissionAwareActivity interface.\"}",
                empty), resolved);
        assertEquals("[android.permission.CAMERA]", page.asked.getPermissionList().toString());
    }

    @Test
    public void filePickerOpensTheSystemPickerAndAnswersThePickedFileOrTheCancel() throws Exception {
        com.dalveren.sc.android.business.react.module.filepicker.CustomRNFilePickerModule module =
                module(new app.filepicker.FilePickerPackage().createReactPackage(),
                        com.dalveren.sc.android.business.react.module.filepicker.CustomRNFilePickerModule.class);
        Activity page = host(ReactModulesTest.HostActivity.class);
        module.pickFile(11, "{\"fileTypes\":[]}", promise());
        module.pickFile(11, "{\"fileTypes\":[\"application/pdf\"]}", promise());
        idle();
        // No app on the device picks files.
        assertEquals("{\"error\":1,\"errorMessage\":\"Invalid request data\"}", resolved.get(0));
        assertEquals("{\"error\":4,\"errorMessage\":\"" + page.getString(ui.ids.ReactStrings.sc_rn_no_find_app) + "\"}", resolved.get(1));

        android.content.ComponentName files = new android.content.ComponentName("files.app", "files.app.Pick");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(files);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(files, filter);
        module.pickFile(11, "{\"fileTypes\":[\"application/pdf\"]}", promise());
        idle();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        reactContext.onActivityResult(page, 1, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.parse("content://files/label.pdf"), "application/pdf"));
        module.pickFile(11, "{\"fileTypes\":[\"application/pdf\"]}", promise());
        idle();
        reactContext.onActivityResult(page, 1, Activity.RESULT_CANCELED, new Intent());
        assertEquals("{\"data\":{\"files\":[{\"uri\":\"content://files/label.pdf\",\"size\":-1,\"fileName\":\"\",\"type\":\"application/pdf\"}]},\"error\":0,\"errorMessage\":\"\"}",
                resolved.get(2));
        assertEquals("{\"error\":1,\"errorMessage\":\"" + page.getString(ui.ids.ReactStrings.sc_rn_select_file_cancel) + "\"}", resolved.get(3));

        // A page that takes either of two types gets the picker too, offered both types.
        module.pickFile(11, "{\"fileTypes\":[\"application/pdf\",\"image/png\"]}", promise());
        idle();
        started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(java.util.Arrays.asList("application/pdf", "image/png"),
                java.util.Arrays.asList(started.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
    }

    @Test
    public void progressShowsOneLoadingDialogAndHidesIt() {
        com.dalveren.servicepoint.react.module.progress.SpProgressModule module =
                module(new AppReactPackage(), com.dalveren.servicepoint.react.module.progress.SpProgressModule.class);
        host(PageActivity.class);
        module.showLoading(11, "{}", promise());
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        module.showLoading(11, "{}", promise());
        idle();
        assertTrue(!first.isShowing() && ShadowDialog.getLatestDialog().isShowing());
        module.hideLoading(11, promise());
        idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(java.util.Collections.nCopies(3, "{\"status\":1}"), resolved);
    }

    @Test
    public void scanModuleStartsThePagesScannerAndSendsEachCodeUnderTheEventNameJsSet() {
        com.dalveren.sc.android.business.react.module.scan.ScanModule module =
                module(new AppReactPackage(), com.dalveren.sc.android.business.react.module.scan.ScanModule.class);
        androidx.fragment.app.FragmentActivity page = (androidx.fragment.app.FragmentActivity) host(PageActivity.class);
        module.getSupportScanType(12, args -> resolved.add(args[0]));
        module.getSupportScanType(11, args -> resolved.add(args[0]));
        module.initScan(11);
        module.setEventName(11, "parcelScanned");
        idle();
        // A phone scans with its camera; the other page's call gets no answer.
        assertEquals("[1]", resolved.toString());
        com.dalveren.android.scanner.adapter.ScanFragment scanner = (com.dalveren.android.scanner.adapter.ScanFragment)
                page.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
        scandata.ScanResult2<String> code = new scandata.ScanResult2<>();
        code.setData("SPX0001");
        scanner.onScanSuccess(code);
        scanner.onScanSuccess(new scandata.ScanResult2<>());
        assertEquals("[emit[parcelScanned, SPX0001], emit[parcelScanned, ]]", events.toString());
    }

    @Test
    public void onAZebraDeviceThePageReadsAgainAfterTheBackgroundAndASwitchToOneScan() {
        org.robolectric.shadows.ShadowBuild.setManufacturer("Zebra Technologies");
        com.dalveren.sc.android.business.react.module.scan.ScanModule module =
                module(new AppReactPackage(), com.dalveren.sc.android.business.react.module.scan.ScanModule.class);
        org.robolectric.android.controller.ActivityController<PageActivity> page =
                Robolectric.buildActivity(PageActivity.class).setup();
        reactContext.onHostResume(page.get());
        module.initScan(11);
        idle();
        com.symbol.emdk.barcode.Scanner engine = new com.symbol.emdk.barcode.BarcodeManager()
                .getDevice(com.symbol.emdk.barcode.BarcodeManager.DeviceIdentifier.DEFAULT);

        // The app goes to the background (the EMDK is released) and back (opened again, a read armed).
        page.pause().stop();
        assertTrue(!engine.isEnabled());
        page.start().resume();
        idle();
        assertTrue(engine.isReadPending());
        // A switch to one scan cancels the read; once the engine is idle a soft-trigger read is armed.
        module.switchScan(11, com.dalveren.sc.android.business.react.module.scan.ScanModule.SCAN_TYPE_ONCE);
        idle();
        assertTrue(engine.isReadPending());
        assertEquals(com.symbol.emdk.barcode.Scanner.TriggerType.SOFT_ONCE, engine.triggerType);
    }

    @Test
    public void textToSpeechAnswersNotReadyUntilTheEngineStartsThenSpeaksQueued() {
        com.dalveren.sc.android.business.react.module.tts.TextToSpeechModule module =
                module(new AppReactPackage(), com.dalveren.sc.android.business.react.module.tts.TextToSpeechModule.class);
        host(PageActivity.class);
        module.speak("hello", null, jsPromise());
        module.initialize("en-US", jsPromise());
        idle();
        android.speech.tts.TextToSpeech engine = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        module.speak("hello", null, jsPromise());
        // The engine here offers no language, so initialize answers that en-US is not supported; it still speaks.
        assertEquals("[reject[not_ready, TTS is not ready], reject[lang_not_supported, Language is not supported], resolve["
                + "hello".hashCode() + "]]",
                resolved.toString());
        assertEquals("hello", shadowOf(engine).getLastSpokenText());
        assertEquals(android.speech.tts.TextToSpeech.QUEUE_ADD, shadowOf(engine).getQueueMode());
    }

    @Test
    public void logoutFromAPageWaitsForThePushLoginStatusRefreshBeforeAnswering() throws Exception {
        com.dalveren.servicepoint.react.module.notification.NotificationModule module =
                module(new AppReactPackage(), com.dalveren.servicepoint.react.module.notification.NotificationModule.class);
        host(PageActivity.class);
        module.handleLogout(12, args -> resolved.add("other page"));
        module.handleLogout(11, args -> resolved.add("logged out"));
        idle();
        // The refresh request goes out first; the page hears back once it has finished (here it fails: no server).
        for (int i = 0; i < 200 && resolved.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("[logged out]", resolved.toString());
        assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    @Test
    public void sdkStoresKeepPublicAndPrivateDataApartAndToastNeedsAMessage() {
        AppReactPackage appPackage = new AppReactPackage();
        com.dalveren.react.sdk.bridge.modules.app.storage.DataStorageModule open = null;
        com.dalveren.react.sdk.bridge.modules.app.storage.DataStorageModule hidden = null;
        for (NativeModule module : appPackage.createNativeModules(reactContext)) {
            if ("dataStorage".equals(module.getName())) {
                open = (com.dalveren.react.sdk.bridge.modules.app.storage.DataStorageModule) module;
            } else if ("privateDataStorage".equals(module.getName())) {
                hidden = (com.dalveren.react.sdk.bridge.modules.app.storage.DataStorageModule) module;
            }
        }
        open.setData("shelf", "A1", promise());
        hidden.setData("shelf", "B2", promise());
        hidden.getData("shelf", promise());
        open.removeData("shelf", promise());
        open.getData("shelf", promise());
        hidden.getData("shelf", promise());
        assertEquals(java.util.Arrays.asList(true, true, "B2", true, null, "B2"), resolved);

        resolved.clear();
        com.dalveren.react.sdk.bridge.modules.app.toast.ToastModule toast =
                module(appPackage, com.dalveren.react.sdk.bridge.modules.app.toast.ToastModule.class);
        toast.show("{}", promise());
        toast.show("{\"toast\":{\"message\":\"Parcel saved\"}}", promise());
        idle();
        assertEquals(java.util.Arrays.asList("{\"status\":0}", "{\"status\":1}"), resolved);
        assertEquals("Parcel saved", ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void reporterAndAppManagerAnswerTheBundleVersionsAndTheAppsData() throws Exception {
        for (int i = 0; i < 200 && !ReactSDK.INSTANCE.isReady(); i++) {
            idle();
            Thread.sleep(20);
        }
        com.dalveren.sc.android.business.react.module.report.ReporterModule module =
                module(new AppReactPackage(), com.dalveren.sc.android.business.react.module.report.ReporterModule.class);
        module.getVersionInfo(promise());
        idle();
        // The app ships and runs spx-sp-rn 1 and ships no pay bundle.
        org.json.JSONObject info = new org.json.JSONObject((String) resolved.get(0));
        assertEquals(1, info.getInt("embedBundleVersion"));
        assertEquals("1", info.getString("useBundleVersion"));
        assertEquals(-1, info.getInt("embedShopeePayBundleVersion"));
        assertEquals("error", info.getString("useShopeePayBundleVersion"));

        // GAApplication: the version name 2.5.8 as one number; a phone build names its device MOBILE.
        module(new AppReactPackage(), com.dalveren.react.sdk.bridge.modules.app.application.AppManagerModule.class).getAppInfo(promise());
        org.json.JSONObject app = new org.json.JSONObject((String) resolved.get(1));
        assertEquals("20508", app.getString("appVersion"));
        assertEquals("MOBILE", app.getString("appDeviceName"));
    }

    @Test
    public void fileLoaderReadsAppFilesClipboardGivesTextAndNotifyWaitsForTheBridge() throws Exception {
        AppReactPackage appPackage = new AppReactPackage();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "rn/labels.json");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "{\"a\":1}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule loader =
                module(appPackage, com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule.class);
        loader.loadFile("rn/labels.json", jsPromise());
        loader.loadFile(file.getPath(), jsPromise());
        loader.loadFile("rn/missing.json", jsPromise());
        com.dalveren.sc.android.business.react.module.clipboard.ClipBoardModule clipboard =
                module(appPackage, com.dalveren.sc.android.business.react.module.clipboard.ClipBoardModule.class);
        clipboard.getString(jsPromise());
        clipboard.setString("SPX0001");
        clipboard.getString(jsPromise());
        assertEquals("[resolve[{\"a\":1}], resolve[{\"a\":1}]]", resolved.subList(0, 2).toString());
        assertTrue(resolved.get(2).toString(), resolved.get(2).toString().startsWith("reject[load_file_error"));
        assertEquals("[resolve[], resolve[SPX0001]]", resolved.subList(3, 5).toString());

        com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule notify =
                module(appPackage, com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule.class);
        notify.post("parcelSaved", "{}");
        bridgeUp = true;
        notify.post("parcelSaved", "{\"id\":3}");
        assertEquals("[emit[parcelSaved, {\"id\":3}]]", events.toString());
    }

    @Test
    public void cameraViewRunsTheCommandsJsSendsByTheirPublishedIds() throws Exception {
        com.dalveren.sc.android.business.react.view.scan.CameraScanViewManager manager = null;
        for (com.facebook.react.uimanager.ViewManager<?, ?> view : new AppReactPackage().createViewManagers(reactContext)) {
            if (view instanceof com.dalveren.sc.android.business.react.view.scan.CameraScanViewManager) {
                manager = (com.dalveren.sc.android.business.react.view.scan.CameraScanViewManager) view;
            }
        }
        Activity page = host(PageActivity.class);
        android.view.View view = manager.createViewInstance(new com.facebook.react.uimanager.ThemedReactContext(reactContext, page));
        java.lang.reflect.Field scanning = view.getClass().getField("scanEnabled");
        manager.receiveCommand(view, manager.getCommandsMap().get("STOP_SCAN"), null);
        assertTrue(!scanning.getBoolean(view));
        manager.receiveCommand(view, manager.getCommandsMap().get("START_SCAN"), null);
        assertTrue(scanning.getBoolean(view));
    }
}

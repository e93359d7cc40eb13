/*
 * Gives React Native this app's native modules and view managers. The framework calls
 * createNativeModules and createViewManagers with the application context and exposes each
 * returned object to JavaScript. Several modules take a provider object next to the context, which
 * is where platform-specific behaviour plugs in. Two take values built at creation time: the
 * navigator from the ReactSDK singleton and app data from AppInfoUtil. Each call builds a new list
 * of new instances.
 */
package app.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.netinfo.NetInfoModule;
import com.dalveren.addon.logger.bridge.react.RNLoggerModule;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.bridge.modules.app.application.AppManagerModule;
import com.dalveren.react.sdk.bridge.modules.app.cookie.CookieModuleProvider;
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule;
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModuleProvider;
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule;
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModuleProvider;
import com.dalveren.react.sdk.bridge.modules.app.permissions.AppPermissionModule;
import com.dalveren.react.sdk.bridge.modules.app.storage.DataStorageModule;
import com.dalveren.react.sdk.bridge.modules.app.storage.PrivateDataStorageModule;
import com.dalveren.react.sdk.bridge.modules.app.toast.ToastModule;
import com.dalveren.sc.android.business.react.module.clipboard.ClipBoardModule;
import com.dalveren.sc.android.business.react.module.date.CalenderPickerModule;
import com.dalveren.sc.android.business.react.module.imagepicker.CustomImagePickerModule;
import com.dalveren.sc.android.business.react.module.logger.LoggerModule;
import com.dalveren.sc.android.business.react.module.navigate.SpSafeNavigateModule;
import com.dalveren.sc.android.business.react.module.permission.PermissionModuleProvider;
import com.dalveren.sc.android.business.react.module.report.ReporterModule;
import com.dalveren.sc.android.business.react.module.scan.ScanModule;
import com.dalveren.sc.android.business.react.module.tts.TextToSpeechModule;
import com.dalveren.sc.android.business.react.view.calender.CalendarViewManager;
import com.dalveren.sc.android.business.react.view.scan.CameraScanViewManager;
import com.dalveren.servicepoint.react.module.cookie.SpCookieModule;
import com.dalveren.servicepoint.react.module.dialog.SpDialogModule;
import com.dalveren.servicepoint.react.module.location.CustomLocationModule;
import com.dalveren.servicepoint.react.module.notification.NotificationModule;
import com.dalveren.servicepoint.react.module.print.PrinterModule;
import com.dalveren.servicepoint.react.module.progress.SpProgressModule;
import com.dalveren.servicepoint.react.module.sound.SoundModule;

import java.util.ArrayList;
import java.util.List;

import app.bridge3.AppManagerModuleProvider;
import app.info.AppInfoUtil;
import app.location4.CustomLocationProvider;
import rnlogger.LoggerProvider;
import rntoast.ToastProvider;

public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // React Native registers modules by their reported name, so a name repeated across
        // registered packages is rejected unless the module allows overriding.
        List<NativeModule> modules = new ArrayList<>();
        // The navigator is read from ReactSDK.INSTANCE when React builds the modules, so the
        // module gets whatever the SDK holds at that moment.
        modules.add(new SpSafeNavigateModule(reactContext, ReactSDK.INSTANCE.getNavigator()));
        // A cookie module from one package is paired with a CookieModuleProvider from the React
        // SDK package.
        modules.add(new SpCookieModule(reactContext, new CookieModuleProvider(reactContext)));
        modules.add(new FileLoaderModule(reactContext, new FileLoaderModuleProvider(reactContext)));
        // App data is built here, at module creation, and passed in together with an app-local
        // provider.
        modules.add(new AppManagerModule(reactContext, AppInfoUtil.buildAppData(), new AppManagerModuleProvider()));
        modules.add(new NetInfoModule(reactContext));
        modules.add(new DataStorageModule(reactContext));
        modules.add(new PrivateDataStorageModule(reactContext));
        modules.add(new NotifyModule(reactContext, new NotifyModuleProvider(reactContext)));
        modules.add(new SoundModule(reactContext));
        modules.add(new NotificationModule(reactContext));
        modules.add(new CalenderPickerModule(reactContext));
        modules.add(new ScanModule(reactContext));
        // The SDK permission module takes its provider from the business package.
        modules.add(new AppPermissionModule(reactContext, new PermissionModuleProvider()));
        modules.add(new CustomImagePickerModule(reactContext));
        modules.add(new PrinterModule(reactContext));
        modules.add(new ReporterModule(reactContext));
        // Two logger modules are registered, this one and RNLoggerModule below, so their reported
        // names must differ.
        modules.add(new LoggerModule(reactContext));
        modules.add(new TextToSpeechModule(reactContext));
        modules.add(new ClipBoardModule(reactContext));
        // Location, toast and the second logger each get an app-local provider.
        modules.add(new CustomLocationModule(reactContext, new CustomLocationProvider()));
        modules.add(new ToastModule(reactContext, new ToastProvider()));
        modules.add(new SpProgressModule(reactContext));
        modules.add(new SpDialogModule(reactContext));
        modules.add(new RNLoggerModule(reactContext, new LoggerProvider()));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Exposes the camera scan and calendar views as native UI components; the list holds view
        // managers despite its name.
        List<ViewManager> modules = new ArrayList<>();
        modules.add(new CameraScanViewManager());
        modules.add(new CalendarViewManager());
        return modules;
    }
}

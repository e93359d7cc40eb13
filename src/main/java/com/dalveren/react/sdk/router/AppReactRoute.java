/*
 * Catch-all route that turns an app path into a launch Intent for a proxy activity that runs the
 * React module. In a mini-app process it first reuses the current process when that process
 * already holds a record for the target app. Otherwise it looks the app up over RPC through the
 * package service and asks the process service for a host process. The resulting intent carries
 * launch data (bundle, module and props), plus the AppRecord and ProcessRecord as extras. Every
 * failure returns null, and in dev mode a toast is also shown.
 */
package com.dalveren.react.sdk.router;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationIntent;
import com.dalveren.navigator.routing.AppRL;
import com.dalveren.navigator.routing.Route;
import com.dalveren.navigator.routing.path.Path;
import com.dalveren.navigator.routing.path.RegexPath;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.ErrorActivity;
import com.dalveren.react.sdk.activity.ReactActivityData;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.processmanager.IRemoteProcessService;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.reactmanager.ReactManagerService;
import com.dalveren.react.sdk.tracker.RNPageLoadTracker;

import java.util.List;

import zendarex.RpcClient;

public class AppReactRoute extends Route {
    private static final String TAG = "AppReactRoute";
    private static final String DEFAULT_BUNDLE_NAME = "shopee";

    @Override
    public Path getPath() {
        // The pattern matches every path, so this route accepts whatever AppRL the registry hands
        // to it.
        return new RegexPath(".*");
    }

    @Override
    public Class<? extends Activity> getActivity() {
        // No fixed activity; getIntent chooses a proxy activity for each process at launch time.
        return null;
    }

    @Override
    public Intent getLaunchIntent(Activity activity, AppRL appRL, JsonObject params, boolean isTransparent) {
        RNPageLoadTracker.INSTANCE.trackEnterPage(appRL.getPath());
        ProcessRecord currentProcessRecord = null;
        // Fast path taken only when both the current process record and a local AppRecord with
        // this app name exist; if either is null, control falls through to the RPC lookup below.
        if (ProcessManagerService.isMiniAppProcess()) {
            currentProcessRecord = ReactManagerService.get().getProcessRecord();
            String appName = MultiBundleLoader.getAppName(appRL.getPath());
            AppRecord appRecord = findAppRecordByAppName(appName);
            if (currentProcessRecord != null && appRecord != null) {
                ReactLog.i(TAG, "getLaunchIntent: appName=%s appRL=%s params=%s, currentProcessRecord=%s", appName, appRL, params, currentProcessRecord);
                return getIntent(activity, appRL, params, isTransparent, appRecord, currentProcessRecord);
            }
        }
        String appName = MultiBundleLoader.getAppName(appRL.getPath());
        AppRecord appRecord = getAppRecordByName(appName);
        // The remote process service decides which process hosts the app; a null result aborts the
        // launch.
        ProcessRecord processRecord = getProcessByApp(activity, appRecord);
        ReactLog.i(TAG, "getLaunchIntent: appName=%s appRL=%s params=%s, processRecord=%s", appName, appRL, params, processRecord);
        if (processRecord == null) {
            ReactLog.e(TAG, "getLaunchIntent. processRecord is null.");
            if (ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
                Toast.makeText(activity, "ERROR: Has not available Process to open " + appRL.getAppRL(), Toast.LENGTH_SHORT).show();
            }
            // When SZNavigatorImpl.doNavigate receives this null intent, it shows its own "Feature
            // not available" toast.
            return null;
        } else {
            return getIntent(activity, appRL, params, isTransparent, appRecord, processRecord);
        }
    }

    private Intent getIntent(Activity activity, @NonNull AppRL appRL, JsonObject params, boolean isTransparent,
                             AppRecord appRecord, ProcessRecord processRecord) {
        // The proxy class depends on the chosen process and on whether a transparent activity is
        // requested; without one, no intent can be built.
        Class toLaunchActivity = ProcessManagerService.getProxyActivity(processRecord, isTransparent);
        if (toLaunchActivity == null) {
            ReactLog.e(TAG, "getIntent toLaunchActivity is null. activity=%s", activity);
            if (ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
                Toast.makeText(activity, "Error: Activity is not found to open " + appRL.getAppRL(), Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        JsonObject data = getLaunchData(activity, appRL, params);
        Intent intent = new NavigationIntent.Builder(activity, toLaunchActivity)
                .data(data)
                .build()
                .getIntent();
        intent.putExtra("value_param_app_record", appRecord);
        intent.putExtra("value_param_process_record", processRecord);
        return intent;
    }

    @Override
    public JsonObject getLaunchData(Activity activity, AppRL appRL, JsonObject params) {
        // The bundle name is always the default constant, and the module name is the whole AppRL
        // path. For example, path "a/b" with params {"id":1} gives moduleName "a/b" and
        // propsString "{\"id\":1}". Params must be non-null because toString is called on it.
        ReactActivityData data = new ReactActivityData.Builder()
                .bundleName(DEFAULT_BUNDLE_NAME)
                .moduleName(appRL.getPath())
                .propsString(params.toString())
                .build();
        return data.toJsonObject();
    }

    private ProcessRecord getProcessByApp(Activity activity, AppRecord appRecord) {
        // The service proxy is obtained from RpcClient with the application context, while
        // getAppRecordByName uses the SDK's stored context.
        IRemoteProcessService processService = RpcClient.getInstance().getService(activity.getApplicationContext(), IRemoteProcessService.class);
        return processService.getProcess(appRecord);
    }

    private AppRecord getAppRecordByName(String appName) {
        IRemotePackageService packageService = RpcClient.getInstance().getService(ReactSDK.INSTANCE.getContext(), IRemotePackageService.class);
        return packageService.getApp(appName);
    }

    /**
     * After a fixed scope prefix is removed, the path must appear in the app's page list; a null
     * record or an unlisted page starts ErrorActivity and yields false.
     */
    private boolean isVaildPage(AppRecord appRecord, Activity activity, String appRL) {
        if (appRecord == null) {
            ErrorActivity.start(activity, appRL);
            return false;
        }
        String path = appRL.replace("@shopee-rn/", "");
        if (appRecord.getPages() != null && appRecord.getPages().contains(path)) {
            return true;
        }
        ErrorActivity.start(activity, path);
        return false;
    }

    /**
     * 获取对应 appName 的 AppRecord
     */
    private AppRecord findAppRecordByAppName(String appName) {
        // This is a linear scan of the records held by this process; the first record whose name
        // equals appName wins, and a null list or no match gives null.
        List<AppRecord> appRecords = ReactManagerService.get().getAllAppRecordInThisProcess();
        if (appRecords != null) {
            for (AppRecord appRecord : appRecords) {
                if (appRecord != null && appRecord.getName().equals(appName)) {
                    return appRecord;
                }
            }
        }
        return null;
    }
}

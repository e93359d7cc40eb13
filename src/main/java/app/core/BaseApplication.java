/*
 * Base Android application that wires up routing and context attachment in attachBaseContext, then
 * in onCreate publishes itself in a static field and sets up shared utilities, storage,
 * sub-process crash handling, Firebase and logging. It finishes by starting a task graph whose
 * entry is the synchronous init task. initService builds the static update client from the current
 * environment's service URL. onCreate does not call it, so getServiceClient returns null until
 * something does. Subclasses supply the channel, app name and environment index.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.MainApplication;
import app.common2.FirebaseHelper;
import app.json.AppUtils;
import app.logging3.LoggerConfig;
import app.offline.config.CrashReporter;
import app.remoteconfig.SubProcessExceptionHandler;
import app.router.Router2;
import app.servicepoint.CacheStores;
import app.uploader.LoggerMgr;
import initialize.InitTaskCreator;
import launcher.TaskLauncher;
import startup.ContextAttachHelper;
import taskgraph.TaskGraph.Builder;
import taskgraph.TaskGraph.TaskCache;
import update.UpdateHttpManager;
import update.UpdateModule;
import update2.ApkUpdateManager;

/**
 * desc : 配置基类，定义所有的公用属性
 */
public abstract class BaseApplication extends MainApplication {
    /**
     * Assigned in onCreate, so it is null while attachBaseContext runs and in anything called
     * before onCreate.
     */
    public static Application application;
    /**
     * Holds whatever createIfSubProcess returns. It must be assigned before the install call
     * further down, which receives it.
     */
    public SubProcessExceptionHandler appHelper;
    /**
     * Built during construction with this application passed in, before attachBaseContext has run.
     * initService uses it as the update manager's downloader.
     */
    public UpdateModule lifecycleHelper = new UpdateModule(this);
    /**
     * Static and replaced on every initService call; the last built manager wins.
     */
    public static ApkUpdateManager serviceClient;

    @Override
    @CallSuper
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // EnvironmentManager.isDevMode returns false, so the router is always initialised with the
        // dev flag off.
        Router2.init(this, EnvironmentManager.isDevMode());
        ContextAttachHelper.INSTANCE.attach(base, this);
    }

    public void initService() {
        // getServiceUrl is read now and goes to EnvironmentManager.regionConfig.
        // EnvironmentManager.setRegion must have run first, or that field is null and this call
        // throws NullPointerException.
        serviceClient =
                new ApkUpdateManager.ApkUpdateBuilder()
                        .setApplication(this)
                        .setHttpManager(new UpdateHttpManager())
                        .setChannel("service_point")
                        .setDownloader(lifecycleHelper)
                        .setUrl(EnvironmentManager.getServiceUrl())
                        .setStrategy((e) -> {
                            // Install failures reported by the update manager end up in
                            // onInstallError, which wraps and reports them.
                            onInstallError(e);
                        })
                        .build();
    }

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();

        // Set before the other init steps so anything they trigger that calls getApplication sees
        // this instance.
        application = this;

        AppUtils.init(this, EnvironmentManager.isDevMode());

        // Storage is ready before the task graph starts at the end of this method, so tasks
        // launched there can read CacheStores.
        CacheStores.initStorage(this, true);

        appHelper = SubProcessExceptionHandler.createIfSubProcess();

        FirebaseHelper.initFirebase(this);

        LoggerMgr.init(this, new LoggerConfig());

        // The handler created earlier is installed only after Firebase and logging are set up.
        SubProcessExceptionHandler.install(appHelper);

        // The cache builds tasks by name through InitTaskCreator. The names added below are the
        // keys it receives.
        final TaskCache cache = new TaskCache(new InitTaskCreator());
        final Builder b = new Builder("application_init", cache);
        // Two tasks are registered: the sync one, and the async one linked to it through
        // addFinalTask. The launcher enters the graph at the sync task.
        b.addTask("sync_application_init");
        b.addTask("async_application_init")
                .addFinalTask("sync_application_init");
        TaskLauncher.getInstance().setEntryTask("sync_application_init")
                .setDebug(EnvironmentManager.isDevMode())
                .start(b.build());
    }

    @NonNull
    public abstract String getChannel();

    public abstract String getAppName();
    public abstract int getEnvironmentIndex();

    //获取全局变量
    public static Application getApplication() {
        return application;
    }

    public static ApkUpdateManager getServiceClient() {
        return serviceClient;
    }




    /**
     * The original exception becomes the cause of a new one with a fixed message, so the report
     * carries both the install context and the real stack trace.
     */
    public static void onInstallError(Exception e) {
        CrashReporter.reportNativeException(new Exception("Install apk error ", e));
    }
}

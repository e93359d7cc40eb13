package initialize;

import android.app.Application;

import app.bootstrap2.Initializer;
import app.common2.RiskEventTracker;
import app.common2.RiskSecurity;
import app.common2.ToastUtils;
import com.dalveren.servicepoint.base.alsatia.MainIPCProvider;
import com.dalveren.servicepoint.base.alsatia.MainTrackerIPCProvider;
import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessIPCProvider;
import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessTrackerIPCProvider;
import app.core.EnvironmentManager;
import app.device2.DeviceId;
import app.json.AppUtils;

import anchors.task.AnchorTask;
import app.remoteconfig.RemoteConfig;
import app.core.BaseApplication;
import app.printer3.PrinterInitializer;
import app.scanner.manager.ScannerFacade;
import app.translation.DynamicTranslation;
import app.translation.InitParams;
import com.dalveren.servicepoint.R;
import startup.ContextAttachHelper;
import taskgraph.TaskCreator;

import java.util.Arrays;

/**
 * The tasks of the "application_init" graph. "sync_application_init" runs on the main thread
 * before the app's first screen; "async_application_init" runs after it on a pool thread. Each
 * SDK start is one line in one of them.
 */
public class InitTaskCreator implements TaskCreator {

    @Override
    public AnchorTask createTask(String taskName) {
        switch (taskName) {
            case "sync_application_init":
                return new AnchorTask(taskName, false) {
                    @Override
                    protected void run(String name) {
                        syncInit(ContextAttachHelper.INSTANCE.getApplication());
                    }
                };
            case "async_application_init":
                return new AnchorTask(taskName, true) {
                    @Override
                    protected void run(String name) {
                        asyncInit(ContextAttachHelper.INSTANCE.getApplication());
                    }
                };
            default:
                return null;
        }
    }

    /** Main thread, before the first screen. */
    public static void syncInit(Application app) {
        EnvironmentManager.setRegion(((BaseApplication) app).getEnvironmentIndex());
        RemoteConfig.getInstance().init();
        ((BaseApplication) app).initService();
        language.LanguageHelper.init(app);
        if (RemoteConfig.getInstance().isDynamicTranslationEnabled()) {
            DynamicTranslation.getInstance().init(app, new InitParams.InitParamsBuilder()
                    .live(EnvironmentManager.isDefaultEnvironment())
                    .language(language.LanguageHelper.getLanguage())
                    .resourceIds(Arrays.asList(app.getResources().getStringArray(R.array.ui_tsp_resources)))
                    .build());
        }
        toast.ToastUtils.init(app);
        ToastUtils.initDefault(app);
        ScannerFacade.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(new app.lifecycle2.ActivityTracker());
        lifecycle.ActivityLifecycle.getInstance().init(app);
        new tracking2.TmsEventTracker().initialize(app);
        if (AppUtils.isMainProcess(app)) {
            // The tracking SDK's instance, in its provider's process; its remote sink (SgTracker) uses the tracker above.
            tracking.TrackManager.init(app, tracking3.TrackConfig.defaultConfig(app));
        }
        tracking.ProviderTrackAPI.getDefault().context = app;
        app.registerReceiver(new app.network2.NetworkChangeReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        PrinterInitializer.init(app);
        alsatia.AlsaTiaProvider.register(app, IMainProcessIPCProvider.class, new MainIPCProvider());
        alsatia.AlsaTiaProvider.register(app, IMainProcessTrackerIPCProvider.class, new MainTrackerIPCProvider());
        if (com.dalveren.servicepoint.base.utils.BizUiUtils.isReactProcess(app)) {
            alsatia.AlsaTiaProvider.register(app, com.dalveren.servicepoint.base.alsatia.provider.IRNProcessIPCProvider.class,
                    new com.dalveren.servicepoint.react.alsatia.RnProcessIPCProvider());
        }
        Initializer.init(app, null);
        app.lifecycle.ComponentListener web = new com.dalveren.servicepoint.web.init.WebLifecycleListener();
        app.registerComponentCallbacks(web);
        web.onEnabledChanged(app, true);
        app.lifecycle.ComponentListener react = new com.dalveren.servicepoint.react.lifecycle.ReactLifecycleListener();
        app.registerComponentCallbacks(react);
        react.onEnabledChanged(app, true);
        RiskSecurity.initSecuritySdk(app);
        RiskEventTracker.trackRiskEvents();
    }

    /** Pool thread, after syncInit. */
    public static void asyncInit(Application app) {
        monitor.Monitor2.getInstance().start(app, monitor.MonitorConfig.newBuilder().build());
        String installId = DeviceId.getDeviceId(app);
        // The APM server and the app's APM key are settings: -Dsp.backend.url and -Dsp.apm.key point
        // them at a local backend (the stand-in in stubs/backend, see README).
        String apmKey = System.getProperty("sp.apm.key", "");
        String apmServer = System.getProperty("sp.backend.url", "https://apm.example/");
        config.ApmConfig.INSTANCE.setup(apmKey, apmServer);
        com.dalveren.apm.core.Apm.INSTANCE.createBootstrap(app)
                .setParams(new info.UserInfo2(app.getPackageName(), EnvironmentManager.getVersionName(),
                        installId, "", installId, 1f, null, null, null,
                        com.dalveren.apm.base.api.params.PushTokenChannel.FCM, "", "", "", null, "", ""))
                .addCollector(new apm.ReporterFactory(apmKey, apmServer, null))
                .init();
        com.dalveren.apm.core.Apm.INSTANCE.startRuntime();
    }
}

/*
 * Supplies the React Native SDK with this app's configuration by implementing ReactInterface. A
 * lazily created singleton, guarded by double-checked locking on a volatile field, parses bundle
 * versions from a string resource in its constructor. They go into bundleVersions, which
 * getBundleVersion, getAppVersionsInApk and ReactManager's package config read. Most other methods
 * build a fresh anonymous config object for app info, debug, hot update, processes or navigation
 * on each call, reading flags such as ReactDebugConfig.debugEnabled when the SDK asks. Static
 * helpers decide whether hot updates run and reset installed bundles.
 */
package app.react;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.DefaultNativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.horcrux.svg.SvgPackage;
import com.dalveren.servicepoint.R;
import com.dalveren.navigator.animation.NavigationAnimation;
import com.dalveren.navigator.animation.NavigationAnimator;
import com.dalveren.navigator.animation.factory.NavigationAnimationFactory;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.config.HotUpdateConfig;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.config.IBaseConfig;
import com.dalveren.react.sdk.config.DefaultReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.IDebugConfig;
import com.dalveren.react.sdk.config.NavigateConfig;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.util.MMKVHelper;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.react.ui.SpBizReactActivity;

import app.MainApplication;
import commonmodules.CommonModulesProvider;
import app.debug.ReactDebugConfig;
import app.core.EnvironmentManager;
import featuremodules.FeatureModulesProvider;
import app.filepicker.FilePickerPackage;
import app.ipc.DefaultIpcStorage;
import app.ipc.IpcStorageClient;
import logcore.Logger2;
import app.offline.config.CrashReporter;
import app.offline.config.RnLogger;
import app.servicepoint.CacheStores;
import quarevan.QuareVanDefaults;
import app.router.Router2;
import services.ServicesPackage;
import app.melvavo.SpsMelvaVoService;
import app.storage.AsyncStoragePackage;
import tools.ToolsPackage;
import app.json.AppUtils;
import app.json.DeviceInfo;
import widgets.WidgetsPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class ReactSdkImpl implements ReactInterface {

    /**
     * Being volatile means a thread that sees a non-null value also sees the fully constructed
     * object, including the bundleVersions filled by the constructor.
     */
    public static volatile ReactSdkImpl instance;
    /**
     * Maps a bundle name to the version code shipped in the APK. loadBundleVersions fills it from
     * the constructor, and afterwards it is only read.
     */
    public final Map<String, Integer> bundleVersions = new ConcurrentHashMap<>();
    public static ReactSdkImpl getInstance() {
        if (instance == null) {
            synchronized (ReactSdkImpl.class) {
                if (instance == null) {
                    instance = new ReactSdkImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Any running RN process is killed before PackageManagerService clears all app records. Then
     * false is stored under the version key plus the app version name, for example
     * "key_app_version2.5.8" when debug bundles are off.
     */
    public static void resetAppRecords(Application mApplication) {
        // 先结束ReactNativeActivity
        if (BizUiUtils.isReactRunning(AppUtils.getAppContext())) {
            BizUiUtils.killRnProcess(AppUtils.getAppContext());
        }
        // 清除所有Bundle
        PackageManagerService.getInstance().clearAppRecords();
        Logger2.info("ReactSDK","reset app record");

        // 设置成false
        MMKVHelper.encode(getVersionKey() + ReactSDK.INSTANCE.getAppInfo().getAppVersionName(), false);
    }

    /**
     * Outside dev mode hot update is always on. In dev mode the support_bundle_hot_update flag in
     * the service point store decides, and it defaults to true when unset.
     */
    public static boolean isHotUpdateEnabled() {
        // 检查是否支持Bundle热更新
        boolean supportBundleHotUpdate = true;
        if (EnvironmentManager.isDevMode()) {
            supportBundleHotUpdate = CacheStores.getServicePointStore().getBoolean("support_bundle_hot_update", true);
        }
        return supportBundleHotUpdate;
    }

    /**
     * Created in the constructor and returned by getExceptionHandler for every native module call
     * exception.
     */
    public DefaultNativeModuleCallExceptionHandler exceptionHandler;

    public ReactSdkImpl() {
        // Bundle versions are loaded before the instance is published, so MainApplication's
        // context must exist by the first getInstance call.
        loadBundleVersions();
        exceptionHandler = new DefaultNativeModuleCallExceptionHandler() {
            // Each native module exception shows its throwable info in an error dialog, is logged
            // and is reported to CrashReporter instead of being rethrown.
            @Override
            public void handleException(final Exception ex) {
                BizUiUtils.showRnErrorDialog(BizUiUtils.getThrowableInfo(ex));
                Logger2.error("Service_Point_RN", "NativeModuleCallExceptionHandler捕获的异常:" + ex.getMessage(), ex);

                CrashReporter.reportRnException(ex);
            }
        };
    }

    /**
     * Registers four animations by index. Index 0 slides pages in and out; index 1 fades only the
     * entering page on push and only the leaving page on pop. Index 2 has no animation and index 3
     * uses the dialog style.
     */
    public final NavigationAnimator createNavigationAnimator() {
        NavigationAnimation slideAnimation = new NavigationAnimation() {
            @Override
            public void animatePush(Activity activity) {
                activity.overridePendingTransition(R.anim.push_enter, R.anim.push_exit);
            }

            @Override
            public void animatePop(Activity activity) {
                activity.overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit);
            }
        };
        NavigationAnimation fadeAnimation = new NavigationAnimation() {
            @Override
            public void animatePush(Activity activity) {
                activity.overridePendingTransition(R.anim.fade_push_enter, 0);
            }

            @Override
            public void animatePop(Activity activity) {
                activity.overridePendingTransition(0, R.anim.fade_pop_exit);
            }
        };

        return new NavigationAnimator.Builder()
                .animation(0, slideAnimation)
                .animation(1, fadeAnimation)
                .animation(2, NavigationAnimationFactory.noAnimation())
                .animation(3, NavigationAnimationFactory.dialog())
                .build();

    }


    /**
     * Returns -1 for a bundle name absent from the resource, so callers get a sentinel rather than
     * null; ReactManager's PackageConfig forwards here.
     */
    public int getBundleVersion( String appName) {
        Integer version = bundleVersions.get(appName);
        int result;
        if (version != null) {
            result = version;
        } else {
            result = -1;
        }
        // Every lookup is logged with its name and result.
        Logger2.info("ReactSdkImpl","getAppBundleVersion " + appName + " " + result);
        return result;
    }

    /**
     * Expects the resource as comma-separated name:code pairs. Items that don't split into exactly
     * two parts are skipped, and non-numeric codes are logged and skipped, so "a:3,b:x,c" yields
     * only a=3. A later duplicate name overwrites an earlier one.
     */
    public final void loadBundleVersions() {
        String allVersion = MainApplication.getContext().getResources().getString(R.string.spRnBundleVersions);
        Logger2.info("ReactSdkImpl","allVersion " + allVersion);
        if (TextUtils.isEmpty(allVersion)) {
            return;
        }

        String[] appVersions = allVersion.split(",");
        for (String item : appVersions) {
            String[] appVersion = item.split(":");
            if (appVersion.length == 2) {
                String key = appVersion[0];
                String value = appVersion[1];
                try {
                    int versionCode = Integer.parseInt(value);
                    bundleVersions.put(key, versionCode);
                } catch (NumberFormatException e) {
                    Logger2.log("value " + value + e);
                }
            }
        }
        Logger2.info("ReactSdkImpl","rnVersionMap " + bundleVersions);
    }

    /**
     * Builds one AppVersion per bundleVersions entry in the map's unspecified iteration order; an
     * empty resource gives an empty list.
     */
    @Override
    public List<AppVersion> getAppVersionsInApk() {
        List<AppVersion> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : bundleVersions.entrySet()) {
            Logger2.info("ReactSdkImpl","key " + entry.getKey() + " value " + entry.getValue());
            list.add(new AppVersion(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * New package instances are created on every call.
     */
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new AppReactPackage());
        packages.add(new DefaultIpcStorage(new IpcStorageClient()).createReactPackage());
        packages.add(new CommonModulesProvider().createReactPackage());
        packages.add(new FilePickerPackage().createReactPackage());
        packages.add(new SvgPackage());
        packages.add(new WidgetsPackage());
        packages.add(new ToolsPackage());
        packages.add(new ServicesPackage());

        packages.add(new AsyncStoragePackage());
        packages.add(new FeatureModulesProvider().createReactPackage());

        packages.add(new SpsMelvaVoService().createReactPackage());
        packages.add(new com.airbnb.android.react.lottie.LottiePackage());
        return packages;
    }

    @Override
    public IAppInfo getAppInfo() {
        return new IAppInfo() {
            @Override
            public String getAppName() {
                return "spx-sp";
            }

            @Override
            public String getAppVersionName() {
                return "2.5.8";
            }

            // Returns the logged-in user's id as a string, or an empty string when the login
            // provider has no user info.
            @Override
            public String getUid() {
                String uid = "";
                UserInfo userInfo = Router2.getService(ILoginProvider.class).getUserInfo();
                if (userInfo != null) {
                    uid = String.valueOf(userInfo.getUserId());
                }
                return uid;
            }

            @Override
            public String getDeviceId() {
                return DeviceInfo.getDeviceId(AppUtils.getAppContext());
            }

            @Override
            public String getOsVersion() {
                // The OS version reported is the API level number, such as "33", not the release
                // name.
                return String.valueOf(Build.VERSION.SDK_INT);
            }

            @Override
            public String getRegion() {
                return EnvironmentManager.getRegionConfig().getRegionCode();
            }
        };
    }

    @Override
    public IDebugConfig getDebugConfig() {
        return new IDebugConfig() {

            // Debug-bundle loading and dev mode both follow the single
            // ReactDebugConfig.debugEnabled flag.
            @Override
            public boolean isEnableDebugBundle() {
                return ReactDebugConfig.debugEnabled;
            }

            @Override
            public boolean isDevMode() {
                return ReactDebugConfig.debugEnabled;
            }

            // Builds the page URL from the RN path prefix and the component name, ignoring
            // appRecord, and pushes it through the SDK.
            @Override
            public void handleDebugNavigate(Activity activity, AppRecord appRecord, String componentName) {
                // rn路由调试
                String url = "/rn/@shopee-rn/" + componentName;
                ReactSDK.INSTANCE.push(activity, url);
            }
        };
    }

    @Override
    public NativeModuleCallExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public HotUpdateConfig getHotUpdateConfig() {
        return new HotUpdateConfig() {

            @Override
            public boolean isEnableHotUpdate() {
                // 热更新总开关
                return ReactSdkImpl.isHotUpdateEnabled();
            }

            // The runtime environment, hotfix, silent update, skip list and MD5 check settings all
            // come from QuareVanDefaults, each passed this config object.
            @Override
            public String getRuntimeEnv() {
                return quarevan.QuareVanDefaults.getDefaultUrl(this);
            }

            @Override
            public boolean openHotfix() {
                return quarevan.QuareVanDefaults.isAutoUpdate(this);
            }

            @Override
            public boolean openSilentUpdate() {
                return QuareVanDefaults.isEnabled(this);
            }

            @Override
            public String getManifestUrl() {
                return ReactDebugConfig.getManifestUrl();
            }

            @Override
            public List disableSilentUpdateBundles() {
                // 不需要自动更新的bundle列表
                return QuareVanDefaults.getEmptyList(this);
            }

            @Override
            public HashMap<String, Object> getUpdateExtraParams() {
                // 更新需要带上的参数
                return null;
            }

            @Override
            public int getCheckMD5Config() {
               return QuareVanDefaults.getMd5CheckMode(this);
            }
        };
    }

    @Override
    public ReactInstanceManagerConfig getInstanceManagerConfig() {
        return new DefaultReactInstanceManagerConfig();
    }

    @Override
    public ProcessConfig getProcessConfig() {
        return new ProcessConfig() {
            @Override
            public List<String> allSpecifyProcess() {
                return Arrays.asList(new String[]{"react"});
            }

            // Every app record gets the same "react" process name, which is also the only entry in
            // allSpecifyProcess.
            @Override
            public String specifyProcess(@NonNull AppRecord appRecord) {
                return "react";
            }

            @Override
            public boolean isEnablePreloadProcess() {
                // 是否允许进程预加载react runtime
                return false;
            }

            @Override
            public int getRecyclingThreshold() {
                // 回收进程阈值
                return 5;
            }

            @Override
            public int getMaxProcess() {
                //最大同进程数量
                return 100;
            }
        };
    }

    @Override
    public boolean isEnablePreloadReactRuntime() {
        return quarevan.ReactSdkDefaults.isDefaultDisabled(this);
    }

    @Override
    public IBaseConfig getConfig() {
        return quarevan.ReactSdkDefaults.getBaseConfig(this);
    }

    @Override
    public NavigateConfig getNavigateConfig() {
        return new NavigateConfig() {
            // SDK navigation is on, and each request for an animator builds a new one through
            // createNavigationAnimator.
            @Override
            public boolean enableSDKNavigate() {
                return true;
            }

            @Override
            public NavigationAnimator getNavigationAnimator() {
                return createNavigationAnimator();
            }
        };
    }

    @Override
    public ILog getLog() {
        return RnLogger.getInstance();
    }

    @Override
    public Class<? extends AbsPluginActivity> getReactActivity() {
        // The SDK opens RN pages in SpBizReactActivity.
        return SpBizReactActivity.class;
    }

    @Override
    public Collection getOkHttpInterceptors() {
        return quarevan.ReactSdkDefaults.getDeprecatedCollection(this);
    }

    @Override
    public OkHttpClient.Builder createOkHttpClientBuilder() {
        return quarevan.ReactSdkDefaults.createHttpClientBuilder(this);
    }


    /**
     * Hot update downloads get their own builder from createPlainHttpBuilder, separate from the
     * one createOkHttpClientBuilder returns.
     */
    @Override
    public OkHttpClient.Builder createOkHttpClientBuilderForHotUpdate() {
        return quarevan.ReactSdkDefaults.createPlainHttpBuilder(this);
    }

    /**
     * The key differs by whether debug bundles are enabled, so debug and release flags stored in
     * MMKV don't overwrite each other; resetAppRecords appends the app version name to it.
     */
    public static String getVersionKey() {
        if (ReactSDK.INSTANCE.getDebugConfig().isEnableDebugBundle()) {
            return "debug_key_app_version";
        } else {
            return "key_app_version";
        }
    }

    public static boolean isPreloadEnabled() {
        return true;
    }
}

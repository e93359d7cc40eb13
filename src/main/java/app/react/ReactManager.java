/*
 * Supplies the React Native integration: a process-wide singleton that wires the React SDK,
 * routers, network client and host callbacks, and decides whether a page URL may be opened. init
 * runs first, registering callbacks, initialising the SDK, adding routers and installing
 * createHttpClient as the factory for React Native's network module. openPage then checks each URL
 * against registeredPages, which isPageRegistered fills lazily from the SDK's app records on its
 * first call. Page lookups and reloads share the instance lock.
 */
package app.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.google.gson.JsonObject;
import com.dalveren.servicepoint.R;
import com.dalveren.apm.core.Apm;
import com.dalveren.navigator.routing.Router;
import com.dalveren.navigator.routing.RouterRegistry;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.servicepoint.base.router.routerprovider.home.IHomeProvider;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.react.util.ReactBundleVersionManager;

import accelerator.AcceleratorInterceptor;
import app.common2.AnalyticsTracker;
import app.common2.IpcProviders;
import app.debug.ReactDebugConfig;
import app.core.EnvironmentManager;
import app.network.cookie.HttpLogInterceptor;
import logcore.Logger2;
import app.accelerator.RequestConfig;
import app.offline.config.ConfigHolder;
import app.offline.config.CrashReporter;
import app.offline.config.EventTracker2;
import app.offline.config.MediaFiles;
import app.offline.config.PackageConfig;
import app.region.RegionCheck;
import app.remoteconfig.RemoteConfig;
import app.router.Router2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ReactManager {

    /**
     * Page paths taken from every non-null app record; lookups compare a decoded URL with its
     * query string removed against these entries, so the stored paths must carry no query.
     */
    public final HashSet<String> registeredPages = new HashSet<>();
    /**
     * Cleared on the first lookup and never set back, so records the SDK adds later are only seen
     * if loadPages is called again.
     */
    public boolean firstLoad = true;

    public ReactManager() {
    }

    public static ReactManager getInstance() {
        return ReactManager.Holder.instance;
    }

    /**
     * Nested holder class so the shared instance is built when getInstance first touches it, under
     * the JVM's class-initialisation guarantee.
     */
    public static class Holder {
        public static ReactManager instance = new ReactManager();
    }

    /**
     * Builds the client React Native's network module uses; a zero timeout in OkHttp means no
     * limit, so connect, read and write never time out on the client's side.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer());
        OkHttpClientProvider.enableTls12OnPreLollipop(builder);

        // The APM hook wraps the builder with a response parser keyed on the "retcode" field;
        // later interceptors are added to the builder it returns.
        OkHttpClient.Builder injectedBuilder = Apm.INSTANCE.getOkHttpApi().inject(builder,
                Apm.INSTANCE.getOkHttpApi().customGsonParser(Collections.singletonList("retcode")),
                null, null);
        injectedBuilder.addInterceptor(new AcceleratorInterceptor());

        // The log interceptor is added only in dev mode, after the accelerator interceptor, so it
        // follows it in the application interceptor chain.
        if (EnvironmentManager.isDevMode()) {
            injectedBuilder.addInterceptor(new HttpLogInterceptor("Service_Point_NET_RN"));
        }

        return injectedBuilder.build();
    }

    /**
     * Holds the lock for the whole check so a concurrent loadPages cannot clear the set
     * mid-lookup; if decoding fails the raw URL is used.
     */
    public synchronized boolean isPageRegistered(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // URL后面加的参数
        int index = url.indexOf("?");
        // Only a '?' after the first character cuts the query: "a%2Fb?x=1" decodes to "a/b?x=1"
        // and becomes "a/b", while "?x=1" is kept whole.
        if (index > 0) {
            url = url.substring(0, index);
        }
        if (firstLoad) {
            firstLoad = false;
            loadPages();
        }
        return registeredPages.contains(url);
    }

    /**
     * Steps run in order inside one try, so an exception in any step skips all later ones and is
     * only logged.
     */
    public void init(Application application) {
        try {
            // Callbacks go to ConfigHolder before the SDK is initialised.
            registerCallbacks();
            // sdk初始化
            ReactSDK.INSTANCE.init(application, ReactSdkImpl.getInstance());
            // 注册路由
            registerRouters();
            // From here on React Native builds its HTTP client through createHttpClient.
            OkHttpClientProvider.setOkHttpClientFactory(ReactManager::createHttpClient);
            // 预热
            if (BizUiUtils.isReactProcess(application)) {
                warmUp(application);
            }
        } catch (Exception e) {
            Logger2.error("Service_Point_RN", "ReactManager init() error", e);
        }
    }

    /**
     * 打开React Native页面
     *
     * @param context  上下文
     * @param url      链接
     * @param bundle   携带参数
     */
    public void openPage(Activity context, String url, HashMap<String, ?> bundle) {
        try {
            // A null activity or empty URL returns silently, with no dialog and no report.
            if(context == null) return;
            if (TextUtils.isEmpty(url)) return;
            // The debug flag skips the registry check. Otherwise the prefix is removed first, so
            // "home/main?x=1" and "/rn/@shopee-rn/home/main?x=1" both look up "home/main".
            if (ReactDebugConfig.debugEnabled || isValidPage(url.replace("/rn/@shopee-rn/", ""))) {
                // The prefix is added only when missing, so the SDK always gets a prefixed path.
                if (!url.contains("/rn/@shopee-rn/")) {
                    url = "/rn/@shopee-rn/" + url;
                }
                Uri uri = Uri.parse(url);
                ReactSDK.INSTANCE.push(context, uri.toString(),bundle);
            } else {
                // Pages missing from the registry show a dialog asking the user to update.
                BizUiUtils.showRnErrorDialog(context.getString(R.string.st_msg_please_update_to_use));
            }

        } catch (Exception e) {
            // Every failure, SDK push included, is both reported as a React business exception and
            // logged.
            CrashReporter.reportRnBizException(e);
            Logger2.error("Service_Point_RN", "open rn page error", e);
        }
    }

    // RN页面是否有效
    public final boolean isValidPage(String url) {
        // Empty or null URLs are rejected here, before isPageRegistered would decode them.
        if (!TextUtils.isEmpty(url)) {
            return isPageRegistered(url);
        }
        return false;
    }

    public final synchronized void loadPages() {
        List<AppRecord> pages = ReactSDK.INSTANCE.getAppRecords();
        // A null record list leaves the previous set untouched instead of emptying it.
        if (pages == null) return;
        registeredPages.clear();
        // Null records and records without pages are skipped; duplicate paths collapse in the set.
        for (AppRecord appRecord : pages) {
            if (appRecord == null) continue;
            if (appRecord.getPages() == null) continue;
            registeredPages.addAll(appRecord.getPages());
        }
    }

    /**
     * Two routers are added: native sign-up, login and home routes at registry index 0, and the
     * web route at index 3.
     */
    public final void registerRouters() {
        Router router = new Router("App_Native_Router");
        ILoginProvider provider = Router2.getService(ILoginProvider.class);
        router.addPath(provider.getSignUpRoute());
        router.addPath(provider.getLoginRoute());
        router.addPath(Router2.getService(IHomeProvider.class).getHomeRoute());
        RouterRegistry.get().addRegistry(0, router);

        // IWebProvider(Webview)
        router = new Router("App_Web_Router");
        IWebProvider iWebProvider = Router2.getService(IWebProvider.class);
        router.addPath(iWebProvider.getWebRoute());
        RouterRegistry.get().addRegistry(3, router);
    }

    public static void warmUp(Context context) {

    }

    public final void registerCallbacks() {
        // Passes four adapters: remote config, event tracking, package settings and SLA reporting.
        ConfigHolder.INSTANCE.setConfigs(
                new app.offline.config.RemoteConfig() {
                    @Override
                    public boolean isReportEnabled() {
                        return RemoteConfig.getInstance().getDataRequestConfig().isEnabled();
                    }

                    @Override
                    public boolean isOfflineEnabled() {
                        return RemoteConfig.getInstance().isUseSensor();
                    }

                    @Override
                    public boolean isAutoUpdate() {
                        // True only when CameraX is in use and initialised, and either the region
                        // check fails or the device check does.
                        return RemoteConfig.getInstance().isUseCameraX() && RemoteConfig.getInstance().isCameraXInitSuccess() && (!RegionCheck.isIndonesiaCheck() || !MediaFiles.isNewlandDevice());
                    }

                    @Override
                    public boolean isDebugMode() {
                        return RemoteConfig.getInstance().isScanPageLoadEnabled();
                    }

                    @Override
                    @NonNull
                    public List<RequestConfig> getPageList() {
                        return RemoteConfig.getInstance().getDataRequestConfig().getRequests();
                    }

                    // Returns the data-request cache alive time.
                    @Override
                    public long getBlockList() {
                        return RemoteConfig.getInstance().getDataRequestConfig().getCacheAliveTime();
                    }

                    // Returns the scan-page load delay.
                    @Override
                    public long getAllowList() {
                        return RemoteConfig.getInstance().getScanPageLoadDelay();
                    }

                    @Override
                    public boolean isPageAvailable(@NonNull String pattern) {
                        return RemoteConfig.getInstance().isPageMonitored(pattern);
                    }

                    @Override
                    public void fetch() {
                        RemoteConfig.getInstance().fetchConfigAsync();
                    }
                }, new EventTracker2() {
                    @Override
                    @NonNull
                    public String getEventKey(@NonNull String originalKey) {
                        return AnalyticsTracker.appendTestSuffix(originalKey);
                    }

                    @Override
                    public void trackEvent(int priority, @NonNull String key, @NonNull JsonObject data, @NonNull JsonObject base) {
                        AnalyticsTracker.trackPerf(priority, key, data, base);
                    }

                    @Override
                    public void trackClickEvent(@NonNull String name, @NonNull String targetUrl, @NonNull String refer, @NonNull String extraInfo) {
                        AnalyticsTracker.trackClickEvent(name, targetUrl, refer, extraInfo);
                    }

                    @Override
                    public void trackCustomEvent(@NonNull String name, @NonNull String targetUrl, @NonNull String refer, @NonNull String bizType, @NonNull String extraInfo) {
                        AnalyticsTracker.trackCustomEvent(name, targetUrl, refer, bizType, extraInfo);
                    }

                    @Override
                    public void trackPvEvent(@NonNull String url, @NonNull String contentType, @NonNull String contentId, @NonNull String refer) {
                        AnalyticsTracker.trackPageEvent(url, contentType, contentId, refer);
                    }
                }, new PackageConfig() {
                    @Override
                    @NonNull
                    public String getChannel() {
                        // Environment codes -1, 0 and 4 share one base URL; codes 1 to 3 each have
                        // their own; any other code gives an empty string.
                        switch (EnvironmentManager.getEnvironment()) {
                            case -1:
                            case 0:
                            case 4:
                                return "https://codepush-test.example/";
                            case 1:
                                return "https://codepush-uat.example/";
                            case 2:
                                return "https://codepush-staging.example/";
                            case 3:
                                return "https://codepush.example/";
                            default:
                                return "";
                        }
                    }

                    @Override
                    public int getUpdateInterval() {
                        // Fixed interval returned to the package layer.
                        return 48;
                    }

                    @Override
                    public boolean isEnabled() {
                        // Always false, whatever the environment.
                        return false;
                    }

                    @Override
                    @NonNull
                    public String getVersionName() {
                        return "2.5.8";
                    }

                    @Override
                    public int getVersionCode() {
                        // Version code comes from the bundle version manager, not from the fixed
                        // version name above.
                        return ReactBundleVersionManager.INSTANCE.getShopeePayBundleVersionNumber();
                    }

                    @Override
                    public int getBundleVersion(String appName) {
                        // Per-app bundle versions are delegated to the SDK implementation
                        // singleton.
                        return ReactSdkImpl.getInstance().getBundleVersion(appName);
                    }

                    @Override
                    public void install(@NonNull Context context, @NonNull String url) {
                        // The context is cast to Activity, so a non-Activity context throws
                        // ClassCastException here.
                        BizUiUtils.openReactPage((Activity) context, url);
                    }
                },
                new app.offline.config.SlaConfig() {
                    @Override
                    public void reportSLAEvent(@NonNull String key, int code, long rate, int success, long failure, @Nullable String message) {
                        // SLA events are forwarded unchanged to the main-process provider through
                        // the IPC helper.
                        IpcProviders.getMainProvider().reportSLAEvent(key, code, rate, success, failure, message);
                    }
                }
        );
    }

    /**
     * 打开rn调试面板
     */
    public void openDebugPage(Activity activity) {
        // Opens the SDK's debug screen on top of the given activity.
        ReactSDK.INSTANCE.openDebugActivity(activity);
    }
}

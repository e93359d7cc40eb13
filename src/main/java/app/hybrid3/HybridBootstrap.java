/*
 * Builds the hybrid web container's configuration and hands it to HybridManager in one call to
 * init. The WebView part sets a user agent, one interceptor that can answer requests from offline
 * resources when the region check passes, and a cookie provider that copies matching cookies from
 * the app's cookie jar. The bridge part supplies native web modules built for each context and a
 * route table that maps names to native paths. The decorator part uses the builder defaults.
 */
package app.hybrid3;

import android.app.Application;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.region.RegionCheck;
import app.network.cookiejar.CookieJarManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import elnetix.HybridConfig;
import elnetix.BridgeFactory;
import elnetix.WebInterceptor;
import elnetix.WebBridgeConfig;
import elnetix.WebViewConfig;
import elnetix.DecoratorViewConfig;
import elnetix.NativeRouteFactory;

import app.hybrid.HybridManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webbridge.BaseWebModule;

import offline.webresource.OfflineWebResourceManager;

import request.OfflineRequest;

import web.pdascan.PdaScanWebModule;

import videorecord.VideoRecordForResultModule;

import appweb.AppWebModule;

import systemweb.SystemWebModule;

import utilityweb.UtilityWebModule;

public class HybridBootstrap {

    /**
     * Each call returns a new list holding exactly one interceptor; a null result from either of
     * its methods means no offline response is given for that request.
     */
    public static List<WebInterceptor> createResourceHandlers() {
        List<WebInterceptor> list = new ArrayList<>();
        // Offline interception runs only in this region, checked on each request: the debug screen
        // switches the region after the start.
        list.add(new WebInterceptor() {
            @androidx.annotation.Nullable
            @Override
            public WebResourceResponse interceptRequest(@androidx.annotation.Nullable WebView webView, @androidx.annotation.Nullable WebResourceRequest request) {
                if (!RegionCheck.isTaiwanCheck()) {
                    return null;
                }
                // A null request still reaches the manager, with an empty URL and main-frame set
                // to false, so the manager decides what to return for it.
                return OfflineWebResourceManager.INSTANCE.interceptRequest(
                        new OfflineRequest(
                                "spx-asset-app-tw",
                                null != request ? request.getUrl().toString() : "",
                                null != request && request.isForMainFrame(),
                                null
                        )
                );
            }

            @androidx.annotation.Nullable
            @Override
            public WebResourceResponse interceptUrl(@androidx.annotation.Nullable WebView webView, @androidx.annotation.Nullable String url) {
                if (!RegionCheck.isTaiwanCheck()) {
                    return null;
                }
                // This URL-only path has no request object, so main-frame is always passed as
                // false; a null url is passed through unchanged.
                return OfflineWebResourceManager.INSTANCE.interceptRequest(
                        new OfflineRequest(
                                "spx-asset-app-tw",
                                url,
                                false,
                                null
                        )
                );
            }
        });
        return list;
    }

    public static void init(Application application) {
        // The interceptors and cookie provider are fixed once here, so later changes in behaviour
        // come only from the region check inside the interceptor.
        WebViewConfig webViewConfig = new WebViewConfig.Builder()
                .setUserAgent(buildUserAgent())
                .setInterceptors(createResourceHandlers())
                .setCookieProvider(HybridBootstrap::appCookies)
                .build();

        WebBridgeConfig bridgeConfig = new WebBridgeConfig.Builder()
                .setBridgeFactory(createPlugins())
                .setNativeRouteFactory(new NativeRouteFactory() {
                    @Override
                    public @NonNull Map<String, String> createRoutes() {
                        // Only the name "about" is mapped, to the test screen path; any other name
                        // gets no native route from this factory.
                        Map<String, String> registry = new HashMap<>();
                        registry.put("about", "/hybrid/WebTestActivity");
                        return registry;
                    }
                })
                .build();

        DecoratorViewConfig decoratorConfig = new DecoratorViewConfig.Builder()
                .build();

        HybridConfig hybridConfig = new HybridConfig.Builder()
                .setWebViewConfig(webViewConfig)
                .setWebBridgeConfig(bridgeConfig)
                .setDecoratorViewConfig(decoratorConfig)
                .build();
        // This runs only after all three configs are built and is the one place they reach
        // HybridManager.
        HybridManager.INSTANCE.init(application, hybridConfig);
    }

    /** The app's own cookies for a page (those its API requests carry), keyed by the page's address. */
    static Map<String, List<String>> appCookies(String url) {
        Map<String, List<String>> headers = new HashMap<>();
        // HttpUrl.parse returns null for a string that is not an http or https URL, so such a page
        // gets an empty map instead of an exception.
        HttpUrl httpUrl = HttpUrl.parse(url);
        List<String> cookies = new ArrayList<>();
        if (httpUrl != null) {
            for (Cookie cookie : CookieJarManager.getInstance().match(httpUrl)) {
                // Cookie.toString gives the Set-Cookie form, including attributes such as path and
                // domain, not just name=value.
                cookies.add(cookie.toString());
            }
        }
        // The map holds at most one entry, keyed by the exact url passed in; a page with no
        // matching cookies yields an empty map, not a key with an empty list.
        if (!cookies.isEmpty()) {
            headers.put(url, cookies);
        }
        return headers;
    }

    public static BridgeFactory createPlugins() {
        return new BridgeFactory() {
            @NonNull
            @Override
            public List<BaseWebModule<?, ?>> createBridges(@NonNull Context context) {
                // Each call builds new module instances bound to the given context, in the order
                // they are added below.
                List<BaseWebModule<?, ?>> list = new ArrayList<>();
                list.add(new PdaScanWebModule(context));
                list.add(new VideoRecordForResultModule(context));
                list.add(new AppWebModule(context));
                list.add(new SystemWebModule(context));
                list.add(new UtilityWebModule(context));
                return list;
            }
        };
    }

    public static String buildUserAgent() {
        // The fixed app tokens come first, followed by the device's Android release, manufacturer
        // and build ID, which are read on each call.
        return "sample-courier-app/2.5.8 app_type=4 appver=100 locale=en (Linux; Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MANUFACTURER + " Build/" + android.os.Build.ID + ")";
    }
}

/*
 * Abstract base activity that shows a web page: onCreate reads WebParams from the launching intent
 * and finishes if the validator rejects them, then inflates the subclass layout, builds AgentWeb
 * around a lazily created WebView2 and binds a GsonProvider controller to that same view. The
 * shared webViewClient asks each URL interceptor first, then hands control to userWebViewClient
 * when one is set, and otherwise serves image-loader responses or default behaviour. Lifecycle,
 * permission, activity-result and key events go to AgentWeb and the controller, each behind a null
 * check because onCreate can return before either is built.
 */
package com.dalveren.web.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import d30.UrlUtils;
import e30.WebView2;
import e30.WebViewFactory;
import k20.AppInitializer;
import image.loader.ImageLoader;
import image.loader.ImageResponse;
import r20.LayoutProvider;
import r20.UrlInterceptor;
import s20.WebParams;
import s20.WebParamsValidator;
import t20.HandlerRegistry;
import u20.WebClientConfig;
import w20.GsonProvider;
import w20.WebHandler;

public abstract class AbsWebviewActivity extends AppCompatActivity {

    /**
     * Stays null until initAgentWeb runs, so every lifecycle method checks it before use.
     */
    public AgentWeb agentWeb;
    public WebParams webParams;
    public WebView2 webView;
    public GsonProvider webController;

    /**
     * When set, this client takes over every callback left after the interceptors, including
     * request interception, so the image-loader lookup is skipped entirely.
     */
    public WebViewClient userWebViewClient;
    /**
     * A copy-on-write list lets interceptors be added while a loading callback is iterating
     * without a ConcurrentModificationException.
     */
    public List<UrlInterceptor> urlInterceptors = new CopyOnWriteArrayList<>();

    /**
     * onCreate finishes the activity when this returns false, so webParams may be null or invalid
     * afterwards; the methods that run later null-check it or rely on onCreate having stopped.
     */
    public final boolean readParams() {
        webParams = getIntent().getParcelableExtra("EXTRA_WEB_PARMA");
        return WebParamsValidator.getInstance().isValid(webParams);
    }

    public WebViewClient webViewClient = new WebViewClient() {

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The first interceptor that returns true marks the URL as handled; later interceptors
            // and the user client are not consulted.
            for (UrlInterceptor urlInterceptor: urlInterceptors) {
                if (urlInterceptor.intercept(AbsWebviewActivity.this, request.getUrl().toString())) {
                    return true;
                }
            }
            if (userWebViewClient != null) {
                return userWebViewClient.shouldOverrideUrlLoading(view, request);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        // String overload for API levels below N, with the same interceptor-then-user-client order
        // as the request overload.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            for (UrlInterceptor urlInterceptor: urlInterceptors) {
                if (urlInterceptor.intercept(AbsWebviewActivity.this, url)) {
                    return true;
                }
            }
            if (userWebViewClient != null) {
                return userWebViewClient.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (userWebViewClient != null) {
                userWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (userWebViewClient != null) {
                userWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        // Without a user client the default WebViewClient SSL handling applies.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The user client's answer is returned as-is, even null, so a user client disables the
            // cached-resource path for every request.
            if (userWebViewClient != null) {
                return userWebViewClient.shouldInterceptRequest(view, request);
            }
            // Only a non-null URL is looked up; a null result from interceptCachedResource falls
            // through to the default handling.
            if (request != null && request.getUrl() != null) {
                WebResourceResponse response = interceptCachedResource(request.getUrl().toString());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (userWebViewClient != null) {
                return userWebViewClient.shouldInterceptRequest(view, url);
            }
            if (!TextUtils.isEmpty(url)) {
                WebResourceResponse response = interceptCachedResource(url);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * onProgressChanged is left empty, so progress updates are dropped by this client.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Forwards the page title to the onTitleChanged hook, which DefaultWebviewActivity
            // uses to update its title bar.
            onTitleChanged(title);
        }
    };

    /**
     * Empty hook for subclasses; the base class does nothing with titles.
     */
    public void onTitleChanged(String title) {

    }

    /**
     * Builds the JS-side controller from the handler registered for this activity, if any; with no
     * handler the config still gets a null WebHandler and builder.setHandler is skipped.
     * getWebView returns the same instance AgentWeb received, so both work on one view.
     */
    public void initWebController() {
        GsonProvider.Builder builder = new GsonProvider.Builder();
        WebHandler webHandler = null;
        if (HandlerRegistry.getInstance().getHandler(this) != null) {
            webHandler = HandlerRegistry.getInstance().getHandler(this);
            builder.setHandler(webHandler);
        }
        WebClientConfig config = new WebClientConfig();
        config.setContext(this);
        config.setActivity(this);
        config.setTag("hasHandler");
        config.setWebHandler(webHandler);
        builder.setConfig(config);
        webController = builder.build();
        webController.bindWebView(this.getWebView());
    }

    /**
     * Requires that readParams succeeded and setContentView already ran, because the container is
     * found through findViewById. When timestamps are required, a URL gets a "t" parameter here
     * and then an "_t" parameter from resolveUrl, both set to the current milliseconds.
     */
    public final void initAgentWeb() {
        if (webParams.isTimestampRequired()) {
            webParams.setUrl(UrlUtils.addQueryParam(webParams.getUrl(), "t", String.valueOf(System.currentTimeMillis())));
        }
        webParams.setUrl(resolveUrl(webParams.getUrl()));
        // web init
        agentWeb = AgentWeb.v(this)
                .P(getLayoutProvider().getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .a()
                .f(webChromeClient)
                .h(webViewClient)
                .c(getLayoutProvider().getTitleBarId(), -1)
                .e(AgentWeb.SecurityType.STRICT_CHECK)
                .d(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他应用时，弹窗提示
                .b()
                .g(getWebView())
                .a()
                .b()
                // 设置打开的 url
                .a(webParams.getUrl());
        // agentWeb.d() runs only when the params ask for auto-loading.
        if (webParams.isAutoLoad()) {
            agentWeb.d();
        }
    }

    /**
     * The url argument is ignored; subclasses can override this to decide per URL.
     */
    public boolean needsTimestamp(String url) {
        return webParams.isTimestampRequired();
    }

    public WebParams getWebParams() {
        return webParams;
    }

    public String resolveUrl(String url) {
        return needsTimestamp(url) ? appendTimestamp(url) : url;
    }

    public String appendTimestamp(String url) {
        return UrlUtils.addQueryParam(url, "_t", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Creates and configures the view once; later calls return the cached instance, which
     * onDestroy destroys.
     */
    public WebView2 getWebView() {
        if (this.webView == null) {
            webView = WebViewFactory.getInstance().create(this);
            configureSettings(webView.getSettings());
        }
        return webView;
    }

    /**
     * setWebContentsDebuggingEnabled is static, so on debuggable builds it turns on remote
     * debugging for every WebView in the process, not just this one.
     */
    public void configureSettings(@NonNull final WebSettings setting) {
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAppCacheEnabled(true);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Any Throwable from the loader is printed and swallowed, and null is returned so the WebView
     * falls back to its normal loading. A cached result is served from its stream; otherwise its
     * bytes are wrapped in a ByteArrayInputStream.
     */
    public final WebResourceResponse interceptCachedResource(final String rawUrl) {
        try {
            ImageResponse res = ImageLoader.getInstance().load(rawUrl);
            if (res != null) {
                InputStream inputStream;
                if (res.isCached()) {
                    inputStream = res.getStream();
                } else {
                    inputStream = new ByteArrayInputStream(res.getBytes());
                }
                return new WebResourceResponse(res.getUrl(), res.getCharset(), inputStream);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only sets the result; callers must call finish() themselves, as DefaultWebviewActivity does.
     */
    public void finishWithCode(int resultCode) {
        this.finishWithBundle(resultCode, null);
    }

    /**
     * A null bundle sets the result code with no data Intent; a non-null one is attached as
     * extras.
     */
    public void finishWithBundle(int resultCode, Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
    }

    public abstract LayoutProvider getLayoutProvider();

    public AgentWeb getAgentWeb() {
        return agentWeb;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webController != null) {
            webController.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * With no controller the back press is ignored entirely, and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        // back only leaves the page when the controller allows it
        if (webController != null && webController.canGoBack()) {
            super.onBackPressed();
        }
    }

    /**
     * AppInitializer runs before the params are read; after validation the order layout, AgentWeb,
     * controller matters because each step uses what the previous one built.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.getInstance().init();
        if (!readParams()) {
            finish();
            return;
        }
        // init view
        setContentView(getLayoutProvider().getLayoutId());
        initAgentWeb();
        initWebController();
    }

    /**
     * AgentWeb and the controller get their onDestroy before the WebView itself is destroyed, so
     * neither sees a destroyed view during teardown.
     */
    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.p().onDestroy();
        }
        super.onDestroy();
        if (webController != null) {
            webController.onDestroy();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when back-key handling is enabled and agentWeb.s reports it
        // handled; otherwise the default activity handling applies.
        if (webParams != null && webParams.isBackKeyEnabled() && agentWeb != null && agentWeb.s(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * AgentWeb is paused before the activity's own onPause and the controller after it; onResume
     * mirrors this order.
     */
    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.p().onPause();
        }
        super.onPause();
        if (webController != null) {
            webController.onPause();
        }
    }

    /**
     * Permission results go to the controller so web-side requests started through it can
     * complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webController != null) {
            webController.handlePermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.p().onResume();
        }
        super.onResume();
        if (webController != null) {
            webController.onResume();
        }
    }
}

package com.dalveren.shpssdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.net.util.TaskExecutor;
import com.dalveren.shpssdk.http.net.call.Call2;
import com.dalveren.shpssdk.http.net.call.RealCall;
import com.dalveren.shpssdk.net.transport.https.SslConfig;
import com.dalveren.shpssdk.request.HttpRequest;
import com.dalveren.shpssdk.util.StringDecoder;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each client owns its own executor and SSL settings. The proxy stays null until one of the
 * setProxy overloads is called.
 */
public final class HttpClient {
    private final TaskExecutor dispatcher = new TaskExecutor();

    private final SslConfig sslConfig = new SslConfig();

    private Proxy proxy;

    public HttpClient() {}

    /**
     * Returns false when there is no context, no active network, or anything throws while the
     * network is queried.
     */
    public static boolean isNetworkAvailable() {
        final Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                // A null manager here throws inside the try, so that case also ends in false.
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode("141918191315021C011E020F", "wvvwvvvuw"));
                final NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (final Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    private HttpRequest buildRequest(final String url) {
        return new HttpRequest.Builder().setTag(url).build();
    }

    public Call2 newCall(final HttpRequest request) {
        return new RealCall(this, request);
    }

    /**
     * Forwards the headers and key managers to SslConfig and returns this for chaining.
     */
    public HttpClient setKeyManagers(HashMap<String, String> headers, KeyManager[] keyManagers) {
        sslConfig.configure(headers, keyManagers);
        return this;
    }

    public Call2 newCall(final String url) {
        return new RealCall(this, buildRequest(url));
    }

    public Proxy getProxy() {
        return proxy;
    }

    public HttpClient setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        sslConfig.setSslSocketFactory(sslSocketFactory);
        return this;
    }

    /**
     * 设置代理
     */
    public void setProxy(final String proxyHost, final int proxyPort) {
        // Always builds an HTTP-type proxy. InetSocketAddress tries to resolve the host name right
        // away, on the calling thread.
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslConfig.getSslSocketFactory();
    }

    /**
     * Passing null clears any proxy set earlier.
     */
    public void setProxy(final Proxy proxy) {
        this.proxy = proxy;
    }

    public TaskExecutor getDispatcher() {
        return dispatcher;
    }
}

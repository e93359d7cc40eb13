/*
 * Hands out Retrofit instances cached per base URL. Each one is backed by an OkHttp client with
 * fixed timeouts, a cookie jar, a version query parameter, cookie-refresh and SLA interceptors,
 * and APM instrumentation. getRetrofit looks up or builds under the class lock it shares with
 * clearCache, and after clearCache later lookups build fresh clients. The shared instance comes
 * from SingletonHolder through getInstance.
 */
package app.network3;

import android.util.Pair;

import app.core.EnvironmentManager;
import app.dalnevia.ErrorCodeResolver;
import app.network.cookie.CookieRefreshInterceptor;
import app.network.cookie.HttpLogInterceptor;
import app.network.cookiejar.CookieJarManager;
import app.network.params.QueryParamInterceptor;

import com.dalveren.apm.core.Apm;
import com.dalveren.servicepoint.base.sla.SLAInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.request.RequestCall;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitManager {
    /**
     * Keys are exact base URL strings, so two spellings of one host get separate clients. The
     * class lock guards the contents; volatile covers only the reference.
     */
    public static volatile HashMap<String, Retrofit> retrofitHashMap = new HashMap<>();

    public Object lockObject = new Object();
    public static RetrofitManager getInstance() {
        // Sets the RequestCall flag on every getInstance call, not only on the first.
        RequestCall.deliverWhenCanceled = false;
        return SingletonHolder.getInstance();
    }

    public RetrofitManager() {
    }

    public Retrofit getDefaultRetrofit() {
        return getRetrofit(EnvironmentManager.getBaseUrl());
    }

    public void clearCache() {
        synchronized (RetrofitManager.class) {
            retrofitHashMap.clear();
        }
    }

    /**
     * Passes the builder to the APM inject call together with a resolver set up for the retcode
     * key, and builds whichever builder that call returns.
     */
    public final OkHttpClient createOkHttpClient(long seconds) {
        OkHttpClient.Builder newBuilder = newOkHttpClientBuilder(seconds);
        ErrorCodeResolver resolver = Apm.INSTANCE.getOkHttpApi()
                .customGsonParser(Collections.singletonList("retcode"));
        newBuilder = Apm.INSTANCE.getOkHttpApi()
                .inject(newBuilder, resolver, null, null);
        return newBuilder.build();
    }

    public OkHttpClient.Builder newOkHttpClientBuilder(long seconds) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        // Appends sp_app_version with the current version name as a query parameter.
        pairs.add(new Pair("sp_app_version", EnvironmentManager.getVersionName()));
        QueryParamInterceptor appendRequiredParams = new QueryParamInterceptor(pairs);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .cookieJar(CookieJarManager.getInstance().getCookieJar())
                .addInterceptor(appendRequiredParams)
                .addInterceptor(new CookieRefreshInterceptor())
                .addInterceptor(new SLAInterceptor());
        // Logging is added last and only in dev mode. OkHttp runs application interceptors in the
        // order they were added, so the logger sees each request after the earlier interceptors
        // have changed it.
        if (EnvironmentManager.isDevMode()) {
            builder.addInterceptor(new HttpLogInterceptor("Service_Point_NET"));
        }
        return builder;
    }

    /**
     * Lookup under the class-wide lock, so two threads never build one URL's client twice. Every
     * client uses a 10-second timeout.
     */
    public Retrofit getRetrofit(String url) {
        synchronized (RetrofitManager.class) {
            Retrofit retrofit = retrofitHashMap.get(url);
            // A cached instance keeps the client it was built with, so a change to client setup
            // reaches a URL only after clearCache.
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(url)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(createOkHttpClient(10))
                        .build();
                retrofitHashMap.put(url, retrofit);
            }
            return retrofit;
        }
    }
    /**
     * Creates its instance when the holder class is first initialized.
     */
    public static class SingletonHolder {

        public static RetrofitManager instance = new RetrofitManager();


        public static RetrofitManager getInstance() {
            return instance;
        }
    }
}

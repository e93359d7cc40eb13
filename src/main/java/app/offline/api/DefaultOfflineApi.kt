/*
 * Fetches the offline app config, preferring a custom network API from OfflineConfig and otherwise
 * using the default config API. The companion also builds OkHttp and Retrofit clients, with a
 * fresh instance created on every call.
 */
package app.offline.api

import app.network.cookie.HttpLogInterceptor
import app.offline3.OfflineConfig
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.Env
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import com.dalveren.sc.offline.net.interceptor.SLAInterceptor
import logcore.Logger2
import retrofit2.Retrofit as t
import net.melterix.NoContentInterceptor
import api.DefaultConfigApi as DefaultOfflineNetApi
import api.ConfigApi as OfflineNetApi
import offline.webresource.ServerUrls
import okhttp3.OkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit

class DefaultOfflineApi(private val offlinePkgConfig: OfflineConfig) {
    companion object {
        private val TAG = "DefaultOfflineApi"

        /**
         * Interceptors run in the order added, and connect, read and write each time out after 10
         * seconds.
         */
        fun createHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(NoContentInterceptor())
                .addInterceptor(SLAInterceptor())
                .addInterceptor(HttpLogInterceptor("data"))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        fun createRetrofitForEnv(env: Env): t {
            return createRetrofit(ServerUrls.urlFor(env))
        }

        /**
         * Responses are converted with Gson, and calls can be adapted to RxJava2 types;
         * createRetrofitForEnv only resolves the base URL per environment.
         */
        fun createRetrofit(baseUrl: String): t {
            return t.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build()
        }

    }

    @Throws(IOException::class)
    fun fetchAppConfig(
        headers: Map<String, String>,
        requestBody: AppConfigRequestBody,
        callback: OfflineNetApi.ConfigCallback<AppConfigBean>,
    ) {
        // A configured custom API fully replaces the default one, and the callback receives the
        // result from whichever API runs.
        val customApi = offlinePkgConfig.customNetApi
        if (customApi != null) {
            customApi.requestAppConfig(headers, requestBody, callback)
            return
        }
        DefaultOfflineNetApi().requestAppConfig(headers, requestBody, callback)
    }
}

package app.offline.api

import app.network.params.LogInterceptor
import app.offline3.OfflineConfig
import app.offline.tag.toOfflineTag
import com.dalveren.sc.offline.Env
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import com.dalveren.sc.offline.net.interceptor.SLAInterceptor
import converter.OfflineConverterFactory
import logcore.Logger2
import m70.t
import net.melterix.NoContentInterceptor
import netapi.DefaultOfflineNetApi
import netapi.OfflineNetApi
import offline.webresource.ServerUrls
import okhttp3.OkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit

class DefaultOfflineApi(private val offlinePkgConfig: OfflineConfig) {
    companion object {
        private val TAG = "DefaultOfflineApi"

        /**
         * Every call builds a new client with its own connection pool. Interceptors run in the
         * order added, and connect, read and write each time out after 10 seconds.
         */
        fun createHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .addInterceptor(NoContentInterceptor())
                .addInterceptor(SLAInterceptor())
                .addInterceptor(LogInterceptor("data") { reportLog(it) })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        fun createRetrofitForEnv(env: Env): t {
            return createRetrofit(ServerUrls.urlFor(env))
        }

        /**
         * Each instance gets a fresh client from createHttpClient, so instances share no
         * connections.
         */
        fun createRetrofit(baseUrl: String): t {
            return t.b_2()
                .c(baseUrl)
                .g(createHttpClient())
                .b(OfflineConverterFactory())
                .b(o70.a_2.f())
                .e()
        }

        private fun reportLog(msg: String) {
            Logger2.log(TAG.toOfflineTag(), msg)
        }
    }

    @Throws(IOException::class)
    fun fetchAppConfig(
        headers: Map<String, String>,
        requestBody: AppConfigRequestBody,
        callback: OfflineNetApi.ConfigCallback<AppConfigBean>,
    ) {
        val customApi = offlinePkgConfig.customNetApi
        // A configured custom API replaces the default request entirely.
        if (customApi != null) {
            customApi.requestAppConfig(headers, requestBody, callback)
            return
        }
        // A new default API object is created on every call.
        DefaultOfflineNetApi().requestAppConfig(headers, requestBody, callback)
    }
}

package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.eventhandler.sender.SendEventAPI
import com.dalveren.shopeetracker.interceptors.GzipRequestInterceptor
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import m70.t
import okhttp3.OkHttpClient

object HttpClientHelper {

    private var baseUrl = "https://tracker-api.example/"

    var client: OkHttpClient = OkHttpClient.Builder()
        .build()
        set(value) {
            // Both instances are rebuilt from the new client, so no cached API keeps the old
            // settings.
            field = value
            // 每次 client 更新之后，重新生成 retrofit 对象
            retrofit = provideDefaultRetrofit(false)
            gzipRetrofit = provideDefaultRetrofit(true)
        }

    /**
     * Must stay below client, since building it reads client while the object initialises in
     * declaration order.
     */
    private var retrofit: t = provideDefaultRetrofit(false)

    private var gzipRetrofit: t = provideDefaultRetrofit(true)

    private fun provideDefaultRetrofit(gzipEnable: Boolean): t {
        return t.b_2()
            .g(provideOkHttpClient(gzipEnable))
            .c(baseUrl)
            .e()
    }

    private fun provideOkHttpClient(gzipEnable: Boolean): OkHttpClient {
        // newBuilder copies the shared client's settings. Only the copy gets the gzip interceptor,
        // so client itself never compresses.
        val builder = client.newBuilder()
        if (gzipEnable){
            builder.addInterceptor(GzipRequestInterceptor())
        }
        return builder.build()
    }

    @JvmStatic
    @JvmOverloads
    fun provideSendEventAPI(gzipEnable: Boolean = false): SendEventAPI {
        return if (gzipEnable) {
            gzipRetrofit.b(SendEventAPI::class.java)
        } else {
            retrofit.b(SendEventAPI::class.java)
        }
    }
}

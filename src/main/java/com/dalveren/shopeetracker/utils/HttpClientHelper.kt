/*
 * Builds two Retrofit instances over the shared OkHttpClient, one plain and one with a
 * GzipInterceptor, and creates SendEventAPI proxies from either. Assigning client rebuilds both,
 * so later provideSendEventAPI calls use the new client, while proxies made earlier keep the old
 * one.
 */
package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.eventhandler.sender.SendEventAPI
import interceptor.GzipInterceptor
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import retrofit2.Retrofit
import okhttp3.OkHttpClient

object HttpClientHelper {

    private var baseUrl = "https://tracker-api.example/"

    var client: OkHttpClient = OkHttpClient.Builder()
        .build()
        set(value) {
            field = value
            // 每次 client 更新之后，重新生成 retrofit 对象
            retrofit = provideDefaultRetrofit(false)
            gzipRetrofit = provideDefaultRetrofit(true)
        }

    /**
     * Declared after client because object property initializers run in order and this one reads
     * client.
     */
    private var retrofit: Retrofit = provideDefaultRetrofit(false)

    private var gzipRetrofit: Retrofit = provideDefaultRetrofit(true)

    private fun provideDefaultRetrofit(gzipEnable: Boolean): Retrofit {
        return Retrofit.Builder()
            .client(provideOkHttpClient(gzipEnable))
            .baseUrl(baseUrl)
            .build()
    }

    private fun provideOkHttpClient(gzipEnable: Boolean): OkHttpClient {
        val builder = client.newBuilder()
        if (gzipEnable){
            // Added to a copy from newBuilder, so the shared client stays without the interceptor.
            builder.addInterceptor(GzipInterceptor())
        }
        return builder.build()
    }

    @JvmStatic
    @JvmOverloads
    fun provideSendEventAPI(gzipEnable: Boolean = false): SendEventAPI {
        return if (gzipEnable) {
            gzipRetrofit.create(SendEventAPI::class.java)
        } else {
            retrofit.create(SendEventAPI::class.java)
        }
    }
}

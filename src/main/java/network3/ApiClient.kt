/*
 * Builds two Retrofit instances that share one base URL and Gson conversion, and only one of their
 * OkHttp clients adds GzipInterceptor. getApi creates an ApiService from whichever instance
 * matches the gzip flag.
 */
package network3

import api.ApiService
import interceptor.GzipInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // -Dsp.backend.url points it at a local backend (the stand-in in stubs/backend, see README).
    private var baseUrl = System.getProperty("sp.backend.url") ?: "https://backend.example/"
    private var httpClient: OkHttpClient = OkHttpClient.Builder().build()
    /**
     * Properties initialize from top to bottom, so baseUrl and httpClient must be declared above
     * these createRetrofit calls.
     */
    private var plainRetrofit: Retrofit = createRetrofit(false)
    private var gzipRetrofit: Retrofit = createRetrofit(true)

    @JvmStatic
    @JvmOverloads
    fun getApi(gzipEnable: Boolean = false): ApiService {
        return if (gzipEnable) {
            gzipRetrofit.create(ApiService::class.java)
        } else {
            plainRetrofit.create(ApiService::class.java)
        }
    }

    private fun createRetrofit(gzipEnable: Boolean): Retrofit {
        return Retrofit.Builder()
            .client(createHttpClient(gzipEnable))
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createHttpClient(gzipEnable: Boolean): OkHttpClient {
        // newBuilder derives from httpClient, so both clients share its connection pool and
        // dispatcher.
        val builder = httpClient.newBuilder()
        if (gzipEnable) {
            builder.addInterceptor(GzipInterceptor())
        }
        return builder.build()
    }
}

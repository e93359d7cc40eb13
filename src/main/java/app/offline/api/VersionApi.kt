/*
 * Retrofit interface that POSTs the app config request body, with caller-supplied headers, and
 * returns a wrapped AppConfigBean result.
 */
package app.offline.api

import com.dalveren.sc.common.bean.Result
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface VersionApi {
    @POST("/version/api/static/info/get_version")
    fun fetchVersion(@HeaderMap headers: Map<String, String>, @Body body: AppConfigRequestBody): Call<Result<AppConfigBean>>
}

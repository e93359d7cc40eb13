package api

import app.offline.api.DefaultOfflineApi
import app.offline.api.VersionApi
import com.dalveren.sc.offline.Env
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import java.io.IOException
import offline.webresource.OfflineWebResourceManager

/**
 * The version service of the offline config's environment (live when none is set), called
 * synchronously: retcode 0 with data is a success, anything else an error.
 */
open class DefaultConfigApi : ConfigApi {
    @Throws(IOException::class)
    override fun requestAppConfig(
        headerMap: Map<String, String>,
        requestJson: AppConfigRequestBody,
        callback: ConfigApi.ConfigCallback<AppConfigBean>
    ) {
        val env = OfflineWebResourceManager.offlinePkgConfig.env ?: Env.LIVE
        val response = DefaultOfflineApi.createRetrofitForEnv(env).create(VersionApi::class.java)
            .fetchVersion(headerMap, requestJson).execute()
        val result = response.body()
        val data = result?.data
        if (response.isSuccessful && result != null && result.retcode == 0 && data != null) {
            callback.onSuccess(data)
        } else {
            callback.onError("http ${response.code()} retcode ${result?.retcode} ${result?.message}")
        }
    }
}

package api

import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import java.io.IOException

/**
 * Asks the version service for an offline app's current config; the answer comes through the
 * callback.
 */
interface ConfigApi {
    @Throws(IOException::class)
    fun requestAppConfig(
        headerMap: Map<String, String>,
        requestJson: AppConfigRequestBody,
        callback: ConfigCallback<AppConfigBean>
    )

    interface ConfigCallback<T> {
        fun onSuccess(data: T)

        fun onError(error: String)
    }
}

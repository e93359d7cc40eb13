package app.offline.api

import com.dalveren.sc.common.bean.Result
import com.dalveren.sc.offline.net.bean.AppConfigBean
import com.dalveren.sc.offline.net.bean.AppConfigRequestBody
import m70.b_2
import p70.a_2
import p70.j
import p70.o_2

/**
 * Headers are supplied per call as a map, next to the request body.
 */
interface VersionApi {
    @o_2("/version/api/static/info/get_version")
    fun fetchVersion(@j headers: Map<String, String>, @a_2 body: AppConfigRequestBody): b_2<Result<AppConfigBean>>
}

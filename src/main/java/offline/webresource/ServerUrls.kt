package offline.webresource

import com.dalveren.sc.offline.Env

/**
 * The when has no else branch, so adding an Env value fails compilation until it gets a URL here.
 */
object ServerUrls {
    val URL_PROD: String = "https://live.example"
    val URL_STABLE: String = "https://stable.example"
    val URL_TEST: String = "https://test.example"
    val URL_UAT: String = "https://uat.example"
    val URL_STAGE: String = "https://staging.example"
    // 返回给定环境对应的服务地址
    // -Dsp.backend.url points every environment at a local backend (the stand-in in stubs/backend, see README).
    fun urlFor(env: Env): String = System.getProperty("sp.backend.url") ?: when (env) {
        Env.LIVE -> URL_PROD
        Env.STABLE -> URL_STABLE
        Env.STAGE -> URL_STAGE
        Env.UAT -> URL_UAT
        Env.TEST -> URL_TEST
    }
}

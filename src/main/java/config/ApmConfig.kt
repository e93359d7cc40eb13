package config

/**
 * The APM report endpoints: the auth key and base url given to the reporter, and the report,
 * file, batch, token and config urls under that base.
 */
object ApmConfig {
    @Volatile
    private var authKey: String = ""

    @Volatile
    private var url: String = ""

    fun setup(authKey: String, url: String) {
        this.authKey = authKey
        this.url = url.trimEnd('/')
    }

    fun authKey(): String = authKey

    /** The token endpoint. */
    val uploadUrl: String
        get() = "$url/dem/token"

    /** The config endpoint. */
    val configUrl: String
        get() = "$url/dem/config"

    fun reportUrl(tag: String): String = "$url/dem/report/$tag"

    fun fileUrl(tag: String): String = "$url/dem/file/$tag"

    fun batchUrl(tag: String): String = "$url/dem/batch/$tag"
}

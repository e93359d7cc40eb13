/*
 * Holds the settings for offline loading, produced through the nested Builder, which copies each
 * of its fields into a new OfflineConfig when build() is called. App id and key pairs sit in a
 * HashSet, so repeated pairs collapse through AppInitConfig's value equality. Unless another
 * interceptor is set, the builder supplies a private interceptor that rewrites URLs whose path
 * ends without an extension so they point at index.html.
 */
package app.offline3

import android.net.Uri
import app.startup.ConfigLoader
import api.ConfigApi as CustomNetApi
import com.dalveren.sc.offline.Env
import retrofit2.Retrofit as t
import intercept.UrlInterceptor

/**
 * 离线化配置
 *
 * @property appIds 离线化appId列表
 * @property urlInterceptor URL转换拦截器
 * @property deviceId 请求参数的deviceId
 * @property timeout 超时时间，默认600
 * @property versionUpdateListener 版本更新监听
 * @property customNetApi 外部网络请求
 * @property env 离线化服务Env
 * @property useOffline 是否使用离线化
 */
class OfflineConfig {
    /**
     * Filled only by Builder.build through addAll, so the built config owns its own set.
     */
    val appIds: HashSet<AppInitConfig> = HashSet()
    var urlInterceptor: UrlInterceptor? = null
    var deviceId: String? = null
    var timeout = 600
    var versionUpdateListener: ConfigLoader? = null

    var customNetApi: CustomNetApi? = null
    var monitor: t? = null
    var env: Env? = null
    var region: String? = null
    var appVersion: String? = null

    var useOffline = false

    /**
     * 离线化应用的appId与appKey
     */
    class AppInitConfig(
        val appId: String,
        val appKey: String
    ) {
        /**
         * Two entries are equal only when both appId and appKey match, which lets the HashSet drop
         * duplicate registrations.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppInitConfig) return false

            if (appId != other.appId) return false
            if (appKey != other.appKey) return false

            return true
        }

        /**
         * Mixes both fields with the 31 multiplier so that objects equal under equals also hash
         * alike.
         */
        override fun hashCode(): Int {
            var result = appId.hashCode()
            result = 31 * result + appKey.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppInitConfig(appId=$appId, appKey=$appKey)"
        }
    }


    class Builder {
        val appIds: HashSet<AppInitConfig> = HashSet()
        /**
         * This default means a built config always has an interceptor, even if withUrlInterceptor
         * is never called.
         */
        var urlInterceptor: UrlInterceptor = IndexHtmlInterceptor()
        var deviceId: String? = null
        var timeout = 600
        var versionUpdateListener: ConfigLoader? = null
        var env: Env? = null
        var customNetApi: CustomNetApi? = null
        var monitor: t? = null
        var region: String? = null
        var appVersion: String? = null

        var useOffline = false

        /**
         * Copies every builder field. The appIds elements go into the config's own set, so later
         * changes to the builder's set leave the built config untouched.
         */
        fun build(): OfflineConfig {
            val target = OfflineConfig()
            target.useOffline = useOffline
            target.deviceId = deviceId
            target.appIds.addAll(appIds)
            target.urlInterceptor = urlInterceptor
            target.timeout = timeout
            target.versionUpdateListener = versionUpdateListener
            target.customNetApi = customNetApi
            target.monitor = monitor
            target.env = env
            target.region = region
            target.appVersion = appVersion
            return target
        }

        /**
         * Replaces rather than merges: any ids added earlier are cleared first.
         */
        fun withAppIds(appIds: HashSet<AppInitConfig>): Builder {
            this.appIds.clear()
            this.appIds.addAll(appIds)
            return this
        }

        fun withDeviceId(deviceId: String): Builder {
            this.deviceId = deviceId
            return this
        }

        fun withUseOffline(useOffline: Boolean): Builder {
            this.useOffline = useOffline
            return this
        }

        fun withCustomNetApi(customNetApi: CustomNetApi): Builder {
            this.customNetApi = customNetApi
            return this
        }

        fun withRegion(region: String?): Builder {
            this.region = region
            return this
        }

        fun withAppVersion(appVersion: String?): Builder {
            this.appVersion = appVersion
            return this
        }

        fun withEnv(env: Env): Builder {
            this.env = env
            return this
        }

        fun withUrlInterceptor(urlInterceptor: UrlInterceptor): Builder {
            this.urlInterceptor = urlInterceptor
            return this
        }

        fun withVersionUpdateListener(versionUpdateListener: ConfigLoader): Builder {
            this.versionUpdateListener = versionUpdateListener
            return this
        }
    }

    /**
     * 路径最后一段没有扩展名时，将路径补全为 path/index.html
     */
    private class IndexHtmlInterceptor : UrlInterceptor {
        override fun intercept(url: String): String {
            val uri = Uri.parse(url)
            // A URL that yields no encoded path is returned unchanged.
            val urlPath = uri.encodedPath ?: return url
            // index.html
            if (urlPath.isExtensionless()) {
                return uri.buildUpon().encodedPath("${urlPath.trimEnd('/')}/index.html").build().toString()
            }
            return url
        }

        // 按'/'分割后最后一段没有扩展名，则认为省略了index.html
        private fun String.isExtensionless(): Boolean {
            // For "/a/b.js" the last segment "b.js" contains a dot, giving false. For "/app/" the
            // last segment is empty, giving true.
            val split = this.split("/")
            if (split.isNotEmpty()) {
                val suffix = split[split.size - 1]
                return !suffix.contains(".") // 根据后缀判断
            }
            return false
        }

    }
}

/*
 * Holds the settings for a web view: a Builder collects them through chained setters, and build()
 * copies them into one WebViewConfig, where fields left unset keep the builder's defaults.
 */
package elnetix

import app.intercept.UrlHandler

class WebViewConfig(builder: Builder) {
    val userAgent: String = builder.userAgent
    val cookieProvider: UrlHeaderProvider? = builder.cookieProvider
    val plugins: List<UrlHandler>? = builder.plugins
    /**
     * Always starts as the builder's DefaultUrlFilter, because the builder has no setter for it,
     * so no URL is intercepted by default.
     */
    var urlInterceptor: UrlFilter = builder.urlInterceptor
        private set
    var interceptors: List<WebInterceptor>? = builder.interceptors
        private set

    class Builder {
        /**
         * Stays empty unless setUserAgent is called before build().
         */
        var userAgent: String = ""
            private set

        /**
         * plugins has no builder setter, so it stays null and readers must handle null.
         */
        var cookieProvider: UrlHeaderProvider? = null
            private set

        var plugins: List<UrlHandler>? = null
            private set

        var urlInterceptor: UrlFilter = DefaultUrlFilter()
            private set

        var interceptors: List<WebInterceptor>? = null
            private set

        fun setUserAgent(agent: String): Builder {
            this.userAgent = agent
            return this
        }

        fun setCookieProvider(provider: UrlHeaderProvider): Builder {
            this.cookieProvider = provider
            return this
        }

        fun setInterceptors(interceptors: List<WebInterceptor>): Builder {
            this.interceptors = interceptors
            return this
        }

        /**
         * The config reads the builder's values once at construction, so later setter calls do not
         * change a config already built.
         */
        fun build(): WebViewConfig {
            return WebViewConfig(this)
        }
    }

    class DefaultUrlFilter : UrlFilter {
        override fun shouldIntercept(url: String): Boolean {
            return false
        }
    }
}

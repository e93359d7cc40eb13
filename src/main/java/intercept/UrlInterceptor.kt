package intercept

/**
 * Rewrites a page's URL before its offline resource is looked up.
 */
interface UrlInterceptor {
    fun intercept(url: String): String
}

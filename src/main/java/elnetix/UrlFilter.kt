package elnetix

/**
 * 提供过滤某些不需要web处理的URL的方法
 */
interface UrlFilter {
    /**
     * 过滤掉不需要web处理的URL
     * return false 表示不过滤
     */
    fun shouldIntercept(url: String): Boolean
}

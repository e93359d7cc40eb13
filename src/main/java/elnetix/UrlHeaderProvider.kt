/*
 * Returns the header values for a request URL, allowing several values per header name.
 */
package elnetix

/**
 * 获取请求地址到header
 */
interface UrlHeaderProvider {
    fun getHeaders(url: String): Map<String, List<String>>
}

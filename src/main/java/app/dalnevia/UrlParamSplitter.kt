/*
 * Declares a splitter that turns a URL with parameters into a string pair, or null.
 */
package app.dalnevia

interface UrlParamSplitter {

    fun splitUrlParams(urlWithParams: String): Pair<String, String>?
}

/*
 * Defines a pipeline step that reads the request and may pass it on.
 */
package app.pkg.interceptor

interface Interceptor2 {

    fun intercept(chain: Chain): PackageResponse

    interface Chain {

        fun request(): PackageRequest

        fun proceed(request: PackageRequest): PackageResponse
    }
}

/*
 * Runs the interceptors in list order, since each call to proceed advances a shared index and
 * invokes the next one. Going past the end yields a successful response.
 */
package app.pkg.interceptor

internal class RealChain(
    private val request: PackageRequest,
    private val interceptors: List<Interceptor2>
) : Interceptor2.Chain {
    /**
     * Starts at -1 so that the first proceed reaches interceptor 0. It never rewinds, so a chain
     * can be walked only once.
     */
    var index = -1

    override fun request(): PackageRequest {
        return request
    }

    override fun proceed(request: PackageRequest): PackageResponse {
        index++
        return if (index >= interceptors.size) {
            // The terminal response uses the moduleId of the request passed to proceed, while
            // request() still returns the one given to the constructor.
            PackageResponse(request.moduleId, true)
        } else {
            interceptors[index].intercept(this)
        }
    }
}

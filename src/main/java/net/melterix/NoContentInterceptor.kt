/*
 * Forwards every request unchanged and rewrites only the response. A successful 204 or 205 becomes
 * a 200 through response.newBuilder(), which keeps headers and the request and changes only the
 * code, plus the body when there is none to keep.
 */
package net.melterix

import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody

// Turns successful 204/205 responses into 200, adding an empty JSON body when there is no content.
class NoContentInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // isSuccessful is true for any 2xx code, so only 204 and 205 are rewritten, and every
        // other response passes through untouched.
        if (response.isSuccessful && (response.code == 204 || response.code == 205)) {
            // contentLength() is -1 when the length is unknown, so such a body is replaced with
            // "{}" just like an empty one. A body with a positive length is kept as is.
            if (response.body != null && response.body!!.contentLength() > 0) {
                return response.newBuilder().code(HttpURLConnection.HTTP_OK).build()
            }
            // For example, a 204 with a zero-length body comes out as 200 with body "{}" of type
            // application/json, so the body can still be parsed as JSON.
            return response.newBuilder()
                .code(HttpURLConnection.HTTP_OK)
                .body(ResponseBody.create("application/json".toMediaType(), "{}"))
                .build()
        } else {
            return response
        }
    }
}

package app.dalnevia

import okhttp3.Response

/**
 * A null result means no error code was resolved. respBody arrives as a String, separate from
 * resp.
 */
interface ErrorCodeResolver {

    /**
     * find out the error code from `resp`
     */
    fun resolveErrorCode(resp: Response, respBody: String?, url: String): Int?
}

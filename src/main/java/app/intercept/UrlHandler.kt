/*
 * Contract for deciding whether a given URL, possibly null, should be handled.
 */
package app.intercept

import android.content.Context

interface UrlHandler {
    fun shouldHandle(context: Context, url: String?): Boolean
}

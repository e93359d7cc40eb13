package request

import android.webkit.WebResourceResponse
import app.filter.EventMeta

/**
 * The answer to an OfflineRequest: the local resource (null when it is not served offline), what
 * was loaded, and the result code.
 */
class OfflineResponse(
    private val webResponse: WebResourceResponse?,
    private val eventMeta: EventMeta,
    private val offlineError: OfflineError
) {
    fun getWebResourceResponse(): WebResourceResponse? = webResponse

    fun getEventMeta(): EventMeta = eventMeta

    fun getError(): OfflineError = offlineError
}

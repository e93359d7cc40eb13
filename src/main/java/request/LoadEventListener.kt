package request

import app.filter.EventMeta

/**
 * Hears each offline resource load: its start, then one of success or error with the result.
 */
interface LoadEventListener {
    fun onLoadStart(url: String?, eventMeta: EventMeta)

    fun onLoadSuccess(url: String?, eventMeta: EventMeta, loadResult: OfflineError)

    fun onLoadError(url: String?, eventMeta: EventMeta, loadResult: OfflineError)
}

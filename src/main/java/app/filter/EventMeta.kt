/*
 * Carries the app, version and module identifiers attached to resource and package events, plus a
 * string map of extras that is created on the first putExtra.
 */
package app.filter

class EventMeta internal constructor(val appId: String? = null,
                                     val appVersion: String? = null,
                                     val moduleId: String? = null,
                                     var extra: HashMap<String, String>? = null) {
    fun putExtra(key: String, value: String) {
        if (extra == null) {
            extra = HashMap()
        }
        extra?.put(key, value)
    }

    /**
     * StatisticTracker keys its per-package timers on this extra.
     */
    fun setRequestId(requestId: String) {
        putExtra("requestId", requestId)
    }

    override fun toString(): String {
        return "EventMeta(appId=$appId, appVersion=$appVersion, moduleId=$moduleId)"
    }


    companion object {
    }
}

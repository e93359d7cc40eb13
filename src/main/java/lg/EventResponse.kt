package lg

import com.google.gson.annotations.SerializedName

/** The report server's answer to one event. */
class EventResponse(@SerializedName("event_id") val eventId: String? = null)

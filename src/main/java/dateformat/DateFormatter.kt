package dateformat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Report timestamps, in the same ISO-8601 form as the report's device and session times. */
object DateFormatter {
    private val format = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    }

    fun format(date: Date): String = format.get()!!.format(date)
}

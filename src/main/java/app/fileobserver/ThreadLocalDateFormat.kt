package app.fileobserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Simple wrapper around Java's SimpleDateFormat to provide thread safety via the ThreadLocal utility class.
 * @param pattern Java format pattern to be used by all threads for formatting.
 */
class ThreadLocalDateFormat(private val pattern: String) : ThreadLocal<SimpleDateFormat>() {

    /**
     * Simple utility method to format now.
     * @return formatted value
     */
	fun formatNow(): String =
		fetch().format(Date())

	/**
	 * initialValue never returns null, so get() here is non-null.
	 */
	internal fun fetch(): SimpleDateFormat = get()!!

    /**
     * Simple utility method to format any moment in time.
     * @param time the time to format
     * @return formatted value
     */
	fun formatTime(time: Long): String =
        fetch().format(Date(time))

    /**
     * Simple utility method to format any suppled date.
     */
	fun formatDate(date: Date): String = fetch().format(date)

    /**
     * Each thread builds its own formatter on first use, because SimpleDateFormat is not
     * thread-safe. The locale is read then, per thread.
     */
    override fun initialValue() = SimpleDateFormat(pattern, Locale.getDefault())
}

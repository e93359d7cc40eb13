package file.util

import format.DateFormatter

internal object DateFormats {
    /**
     * Captured once, when the object is first accessed.
     */
    val startTimeMillis: Long = System.currentTimeMillis()

    /**
     * yyyy-MM-dd
     */
    val dateFormat: DateFormatter = DateFormatter(pattern = "yyyy-MM-dd")

    /**
     * HH-mm-ss-SSS
     */
    val timeFormat: DateFormatter = DateFormatter(pattern = "HH-mm-ss-SSS")

    /**
     * yyyy-MM-dd_HH-mm-ss-SSS
     */
    val dateTimeFormat: DateFormatter = DateFormatter(pattern = "yyyy-MM-dd_HH-mm-ss-SSS")
}

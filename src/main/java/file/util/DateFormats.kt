/*
 * Keeps one shared formatter each for the date, time and combined date-time patterns used in file
 * names, plus the time this object was first loaded.
 */
package file.util

import app.fileobserver.ThreadLocalDateFormat

internal object DateFormats {
    /**
     * Set on first access to this object.
     */
    val startTimeMillis: Long = System.currentTimeMillis()

    /**
     * yyyy-MM-dd
     */
    val dateFormat: ThreadLocalDateFormat = ThreadLocalDateFormat(pattern = "yyyy-MM-dd")

    /**
     * HH-mm-ss-SSS
     */
    val timeFormat: ThreadLocalDateFormat = ThreadLocalDateFormat(pattern = "HH-mm-ss-SSS")

    /**
     * yyyy-MM-dd_HH-mm-ss-SSS
     */
    val dateTimeFormat: ThreadLocalDateFormat = ThreadLocalDateFormat(pattern = "yyyy-MM-dd_HH-mm-ss-SSS")
}

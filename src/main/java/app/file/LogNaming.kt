/*
 * Holds the shared patterns used to name log files, plus the time this object was first
 * initialized.
 */
package app.file

import app.fileobserver.ThreadLocalDateFormat

object LogNaming {
    val startTimeMillis = System.currentTimeMillis()
    val dateFormat = ThreadLocalDateFormat("yyyy-MM-dd")
    val timeFormat = ThreadLocalDateFormat("HH-mm-ss-SSS")
    val dateTimeFormat = ThreadLocalDateFormat("yyyy-MM-dd_HH-mm-ss-SSS")
}

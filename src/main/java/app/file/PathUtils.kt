/*
 * Appends the platform separator to a path string unless it already ends with one.
 */
package app.file

import java.io.File

fun String.withTrailingSeparator(): String {
    return if (endsWith(File.separator)) {
        this
    } else {
        this + File.separator
    }
}

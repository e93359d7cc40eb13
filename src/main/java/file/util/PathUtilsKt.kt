/*
 * Appends the platform separator unless the string already ends with it.
 */
package file.util

import java.io.File

internal fun String.appendSeparator(): String {
    val sep = File.separator

    return if (!endsWith(sep)) {
        "$this$sep"
    } else this
}

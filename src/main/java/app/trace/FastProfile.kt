package app.trace

import file.util.DateFormats
import java.text.SimpleDateFormat

/**
 * The method profiler whose trace FastProfileTrace describes: the date of a profile's header is
 * written in the SDK's file date form (one formatter per thread).
 */
object FastProfile {
    val sDateFormat: SimpleDateFormat
        get() = DateFormats.dateTimeFormat.fetch()
}

package writer

import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Helpers for the report files written by the SDK. */
object BufferedWriterUtils {

    /** The first line of an extra-info file: when it was written. */
    fun writeHeader(writer: Writer) {
        writer.append("Dump time: ")
            .append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()))
            .append("\n")
    }
}

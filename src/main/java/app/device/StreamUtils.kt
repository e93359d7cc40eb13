package app.device

import java.io.InputStream

object StreamUtils {
    /** Reads the whole stream as UTF-8 text. */
    fun readString(input: InputStream): String = input.readBytes().toString(Charsets.UTF_8)
}

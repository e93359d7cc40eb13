package streams

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the rest of this stream into out and returns the number of bytes copied.
 */
fun InputStream.copy(out: OutputStream): Long = copyTo(out)

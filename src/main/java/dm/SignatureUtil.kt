package dm

import java.security.MessageDigest

/** Digests of the SDK's ids. */
object SignatureUtil {

    /** The MD5 of [text] (UTF-8) as 32 lower-case hex digits. */
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** The MD5 of [file]'s bytes as 32 lower-case hex digits. */
    fun getFileMd5(file: java.io.File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    /** The request signature of [text]: its SHA-256 (UTF-8) as 64 lower-case hex digits. */
    fun sign(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}

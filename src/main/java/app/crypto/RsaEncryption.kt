/*
 * Encrypts bytes with an RSA public key given as PEM text, using OAEP padding with SHA-256. It
 * returns the ciphertext as a single Base64 line, or null if parsing or encryption fails.
 */
package app.crypto

import android.util.Base64
import com.dalveren.apm.base.log.ApmLog
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaEncryption {

    fun encrypt(message: ByteArray, strKey: String): String? {
        try {
            // Removing the header, footer and newlines leaves only the Base64 body of the
            // X.509-encoded key.
            val key = strKey
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replace("\n", "")
            val keyBytes = Base64.decode(key, Base64.DEFAULT)
            val spec = X509EncodedKeySpec(keyBytes)
            val kf = KeyFactory.getInstance("RSA")
            val pubKey: PublicKey = kf.generatePublic(spec)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            // NO_WRAP keeps the whole result on one line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(message), Base64.NO_WRAP)
        } catch (ex: Exception) {
            // OAEP with SHA-256 limits the message to key bytes minus 66, so a 2048-bit key takes
            // at most 190 bytes. Anything longer fails here and returns null.
            ApmLog.warn("RSAEncryption", "Encryption failed and will be reported in plaintext")
        }
        return null
    }

}

/*
 * Encrypts a string with AES-GCM using a 128-bit tag and a fresh random 12-byte IV, returning null
 * for a missing key or any failure. Each call overwrites the shared keyAndIv field with the key
 * bytes it used and the IV.
 */
package app.crypto

import com.dalveren.apm.base.log.ApmLog
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesEncryption {
    var keyAndIv = ByteArray(44)
        private set

    fun encrypt(plaintext: String, secretKey: SecretKey?): ByteArray? {
        secretKey ?: return null
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val keySpec = SecretKeySpec(secretKey.encoded, "AES")
            val iv = ByteArray(12)
            SecureRandom().nextBytes(iv)
            val gcmParameterSpec = GCMParameterSpec(128, iv)
            // Key bytes come first, then the 12 IV bytes, so a 16-byte key gives 28 bytes. This
            // runs before cipher.init, so the field changes even when init or doFinal then fails.
            keyAndIv = secretKey.encoded + iv
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmParameterSpec)
            return cipher.doFinal(plaintext.toByteArray())
        } catch (ex: Exception) {
            // Any exception falls through to the null return, the same result as a missing key.
            ApmLog.warn("AESEncryption", "Encryption failed and will be reported in plaintext")
        }
        return null
    }

}

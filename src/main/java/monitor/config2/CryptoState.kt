/*
 * Holds encryption state for one owner: a new 256-bit AES key is made when the object is built,
 * next to a key version, public key, encryption flag and time offset. Every field is transient, so
 * serialization skips all of them.
 */
package monitor.config2

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class CryptoState {

    @Transient
    val secretKey: SecretKey? = generateKey()
    @Transient
    var keyVersion: String = ""
    @Transient
    var publicKey: String = ""
    @Transient
    var isEncrypted: Boolean = false
    @Transient
    var timeOffset: Long = 0

    /**
     * Returns null instead of throwing if the AES generator is missing or rejects the 256-bit
     * size, so secretKey can be null and callers must check it.
     */
    private fun generateKey(): SecretKey? {
        return try {
            val keyGen = KeyGenerator.getInstance("AES")
            keyGen.init(256)
            keyGen.generateKey()
        } catch (ignored: Exception) {
            null
        }
    }
}

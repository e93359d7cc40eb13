package app.digitalsignature

import android.content.Context
import com.dalveren.sdk.spspdt.SPSType

/**
 * The bridge module calls into this. register reports success as a Boolean instead of throwing,
 * and every String getter must return a non-null value.
 */
interface DigitalSignatureProvider {

    /**
     * get user key
     * @param uid
     * @return userKey
     */
    fun getUserKey(uid: String): String

    /**
     * get session key
     * @param sessionId
     * @return sessionKey
     */
    fun getSessionKey(sessionId: String): String?

    /**
     * register sps
     * @param uid
     * @param sessionId
     * @param seed sps key
     * @return true -> success; false -> failed
     */
    fun register(uid: String, sessionId: String, seed: String): Boolean

    /**
     * isAvailable
     * @param context
     */
    fun isAvailable(context: Context): Boolean

    /**
     * get device token
     * @param context
     * @return device token
     */
    fun getDeviceToken(context: Context): String

    /**
     * get sps types
     * @return sps types
     */
    fun getSpsTypes(): List<SPSType>

}

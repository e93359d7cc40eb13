/*
 * Implements DigitalSignatureProvider by passing each call through to the SPSSDK singleton. Every
 * method makes one singleton call and returns its result unchanged.
 */
package app.melvavo

import android.content.Context
import app.digitalsignature.DigitalSignatureProvider
import com.dalveren.sdk.spspdt.SPSSDK
import com.dalveren.sdk.spspdt.SPSType

class SpsSdkAdapter : DigitalSignatureProvider {
    override fun getUserKey(uid: String): String {
        val melvaVo = SPSSDK.getInstance().getMelvaVo(uid)
        return melvaVo
    }

    override fun getSessionKey(sessionId: String): String? {
        // Fetching the session key runs melvaVoInit for that session.
        val sessionKey = SPSSDK.getInstance().melvaVoInit(sessionId)
        return sessionKey
    }

    /**
     * Returns the singleton's risk list as given, without copying or filtering it.
     */
    override fun getSpsTypes(): List<SPSType> {
            val spsTypes = SPSSDK.getInstance().risk
            return spsTypes
        }

    /**
     * Reflects only the singleton's isInitialised flag, and the context argument is not used.
     */
    override fun isAvailable(context: Context): Boolean {
        if (SPSSDK.getInstance().isInitialised) {
            return true
        }
        return false
    }

    override fun getDeviceToken(context: Context): String {
        return SPSSDK.getInstance().getDeviceFingerPrint(context)
    }

    /**
     * The result of plantSeed is returned directly as the registration outcome.
     */
    override fun register(uid: String, sessionId: String, seed: String): Boolean {
        return SPSSDK.getInstance().plantSeed(uid, sessionId, seed)
    }
}

/*
 * Supplies two random identifiers, a device id and a fingerprint. Each is computed lazily on first
 * access and stored in the "apm_sg" shared preferences, so later processes read back the same
 * value. Both are generated the same way but kept under separate keys, so they are independent
 * values.
 */
package app.luban.impl

import android.content.Context
import android.util.Base64
import app.lanvinia.createSynchronizedLazy
import appcontext.AppContextProvider
import java.util.UUID

internal object DeviceIdentity {

    val fingerprint: String
        get() = fingerprintLazy.value

    val deviceId: String
        get() = deviceIdLazy.value

    val deviceIdLazy: Lazy<String> = createSynchronizedLazy {
        val prefs = AppContextProvider.getContext()
            ?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
        // When there is no context, prefs is null, so a new id is generated in every process and
        // never stored. A stored empty string also triggers regeneration.
        val id = (prefs?.getString("apm_sg_device_id_default", "") ?: "")
            .ifEmpty {
                createDeviceId()
                    .apply { prefs?.edit()?.putString("apm_sg_device_id_default", this)?.apply() }
            }
        id
    }

    val fingerprintLazy: Lazy<String> = createSynchronizedLazy {
        val prefs = AppContextProvider.getContext()
            ?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
        val fp = (prefs?.getString("apm_sg_device_fingerprint_default", "") ?: "")
            .ifEmpty {
                createDeviceId()
                    .apply { prefs?.edit()?.putString("apm_sg_device_fingerprint_default", this)?.apply() }
            }
        fp
    }

    /**
     * A UUID string is 36 ASCII characters, so it becomes 36 bytes, which encode to 48 Base64
     * characters with no line breaks.
     */
    private fun createDeviceId(): String =
        Base64.encodeToString(UUID.randomUUID().toString().toByteArray(), Base64.NO_WRAP)
}

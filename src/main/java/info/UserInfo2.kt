/*
 * Holds the user, device and app identity fields that Gson serializes under the listed JSON names.
 * It also keeps a list of callbacks that are invoked with the old and new value whenever userId is
 * assigned a different string.
 */
package info

import com.google.gson.annotations.SerializedName
import com.dalveren.apm.base.api.params.PushTokenChannel
import java.util.concurrent.CopyOnWriteArrayList

class UserInfo2(
    @SerializedName("mdapAppName")
    val mdapAppName: String,
    @SerializedName("appVersion")
    val mdapAppVersion: String,
    @SerializedName("apmUUID")
    val apmUUID: String,
    userId: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("sampleRate")
    val sampleRate: Float,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("push_token")
    var pushToken: String?,
    @SerializedName("push_channel")
    val pushChannel: PushTokenChannel,
    @SerializedName("country")
    private val country: String,
    @SerializedName("city")
    private val city: String,
    @SerializedName("rnSDKVersion")
    private val rnSDKVersion: String,
    @SerializedName("rnBundleCount")
    private val rnBundleCount: Long?,
    @SerializedName("rnBundleVersion")
    private val rnBundleVersion: String,
    @SerializedName("securityFingerPrint")
    private val securityFingerPrint: String,
) {
    @JvmField
    @Transient
    internal val listeners = CopyOnWriteArrayList<(String, String) -> Unit>()

    @Volatile
    @SerializedName("userId")
    var userId: String = userId
        set(value) {
            // The old value is read before the assignment so that listeners receive it as their
            // first argument. Assigning the same string again notifies no one.
            val old = field
            field = value
            if (old != value) {
                listeners.forEach { it(old, value) }
            }
        }

    internal fun addListener(listener: (String, String) -> Unit) {
        // Lambdas compare by reference, so registering the same instance twice keeps one entry,
        // while two equal-looking lambdas both stay.
        listeners.addIfAbsent(listener)
    }
}

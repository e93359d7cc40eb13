/*
 * Filters, stores and counts offline events by integer type. Each accepted payload is checked
 * against PayloadChecker's size limit, handed to EventStore, then counted by EventCountGate, which
 * may schedule the type's task. User actions also need an enabled config for their type and a
 * non-empty name.
 */
package app.offline.task

import android.text.TextUtils
import android.util.Base64
import app.message.BaseEvent2
import app.service.Tracker
import eventconfig.EventConfigRegistry
import network3.ErrorReporter

/**
 * 事件统一记录
 */
object EventLogger2 {
    fun logEvent(type: Int, data: String) {
        if (PayloadChecker.isOverLimit(data, type)) {
            val size = data.toByteArray().size
            // Type and size are joined without a separator, e.g. type 3 with 120 bytes logs
            // "filter oversize 3120".
            ErrorReporter.logMessage("filter oversize $type$size")
            return
        }
        EventStore.storeEvent(type, data)
        EventCountGate.countEvent(type)
    }

    /**
     * 行为事件日志
     */
    fun logUserAction(userAction: BaseEvent2) {
        if (!isTypeEnabled(userAction.type))
            return
        val action = userAction.name
        if (TextUtils.isEmpty(action))
        {
            ErrorReporter.logTagged("EventLogger", "userAction or action data null,will not log action")
            return
        }
        logEvent(userAction.type, action)
    }

    fun logBase64Data(data: ByteArray): Boolean {
        val baseData = Base64.encodeToString(data, Base64.NO_WRAP)
        // The size limit applies to the encoded text, not the raw bytes.
        if (PayloadChecker.isOverLimit(baseData, 1)) {
            ErrorReporter.logMessage("filter oversize ${1}${data.size}")
            return false
        }
        val result = EventStore.tryStoreEvent(1, baseData)
        // The event is counted even when storing fails; the return value reflects only the store
        // attempt.
        EventCountGate.countEvent(1)
        return result
    }

    fun logUserActionSafely(userAction: BaseEvent2) {
        try {
            logUserAction(userAction)
        } catch (e: Exception) {
            ErrorReporter.logThrowable(e)
            Tracker.getInstance().getExceptionListener().onException(e)
        }
    }

    fun isTypeEnabled(type: Int): Boolean {
        val config = EventConfigRegistry.getConfigs()[type]
        return config?.isEnabled() ?: false
    }

}

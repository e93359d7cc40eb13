/*
 * Handles incoming push data maps; for app-log pushes it parses the content payload into a
 * LogConfigItem and asks the log API to upload logs. Parse or upload failures are logged, not
 * thrown.
 */
package com.dalveren.apm.core.log.firebase

import app.gson.GsonHolder
import apm.logupload.LogConfigItem
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.core.Apm

object FirebaseMessagingDeliver {
    private const val TAG = "FirebaseMessagingDeliver"

    fun pushConfigManager(remoteMessage: Map<String, String>) {
        if (remoteMessage.isEmpty()) {
            return
        }
        // Only the app-log push type is handled; a missing type key also returns here, since null
        // never equals the expected string.
        if (remoteMessage["mdap_notification_type"] != "push_type_app_log") {
            return
        }

        try {
            // 解析json数据
            val logConfigItem = GsonHolder.defaultGson.fromJson(
                    remoteMessage["mdap_notification_content"],
                    LogConfigItem::class.java
            )
            // 根据push消息上传日志
            Apm.getLogApi().uploadLogByPush(logConfigItem)
            ApmLog.debug(TAG, "Message data map: " + logConfigItem)
        } catch (ex: Exception) {
            ApmLog.errorWithThrowable(TAG, ex)
        }
    }
}

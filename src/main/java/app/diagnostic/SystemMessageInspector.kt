/*
 * Walks the main looper's pending message list through reflection to describe a likely ANR cause.
 * It stops at the first message addressed to ActivityThread$H whose what code is listed. Each code
 * goes to a describer that pulls an Intent, ServiceInfo or ProviderInfo out of the message's obj.
 * describeAnrCause returns "COMBINED_SUCCESS: " plus that description, or the fixed COMBINED_FAIL
 * text. Reflection errors are logged and turn into empty or generic text, never an exception.
 */
package app.diagnostic

import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.MessageQueue

import com.dalveren.luban.base.logger.LLog

import reflect.ReflectionUtils

object SystemMessageInspector {

  private const val FIND_SYSTEM_MESSAGE = "FIND_SYSTEM_MESSAGE"

  /**
   * A message is described only if its what is in this list, and every entry has its own branch in
   * the when inside describeAnrCause.
   */
  private val anrMessageCodes = listOf(113, 114, 115, 121, 122, 131, 145)

  /**
   * Follows the queue's private linked list; a null result, from the list's end or a reflection
   * failure, ends the walk.
   */
  private fun getNextMessage(msg: Message): Message? {
    try {
      val nextField = ReflectionUtils.getField(Message::class.java, "next")
      val next = nextField.get(msg)
      if (next != null && next is Message) {
        return next
      }
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return null
  }

  fun describeAnrCause(): String {
    var otherInfo = "COMBINED_FAIL: Application did not respond to UI input"
    var message = ""
    try {
      // Before M the main looper exposes no queue getter, so its mQueue field is read instead.
      val mainMessageQueue =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue
              } else {
                ReflectionUtils.getFieldValue(
                    Looper::class.java, "mQueue", Looper.getMainLooper())
              }
              as MessageQueue
      var tempMessage: Message? =
          ReflectionUtils.getFieldValue(
              MessageQueue::class.java, "mMessages", mainMessageQueue) as Message?

      // limit the number of messages inspected
      var count = 200
      // count is post-decremented from 200, so at most 200 messages are checked. A describer that
      // returns "" leaves message empty, and the walk continues to the next match.
      while (tempMessage != null && count-- > 0 && message.isEmpty()) {
        if (tempMessage.what !in anrMessageCodes ||
            tempMessage.target?.javaClass?.name != "android.app.ActivityThread\$H") {
          tempMessage = getNextMessage(tempMessage)
          continue
        }

        message =
            when (tempMessage.what) {
              113 -> describeBroadcast(tempMessage)
              114 -> describeCreateService(tempMessage)
              115 -> describeServiceData(tempMessage, "ServiceArgsData")
              121,
              122 -> describeServiceData(tempMessage, "BindServiceData")
              131 -> describeProviderRefCount(tempMessage)
              145 -> describeContentProvider(tempMessage)
              else -> ""
            }
        tempMessage = getNextMessage(tempMessage)
      }
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }

    // Only a non-empty description replaces the default fail text; a reflection failure mid-walk
    // keeps whatever was found before it.
    if (message.isNotEmpty()) {
      otherInfo = "COMBINED_SUCCESS: $message"
    }

    LLog.d(FIND_SYSTEM_MESSAGE, "find message result: $otherInfo")

    return otherInfo
  }

  // message object is an ActivityThread$ReceiverData
  private fun describeBroadcast(msg: Message): String {
    try {
      val data =
          ReflectionUtils.getFieldValue(
              Class.forName("android.app.ActivityThread\$ReceiverData"), "intent", msg.obj)
      // String concatenation turns a null intent into "Broadcast of null" rather than failing.
      return "Broadcast of " + data as Intent?
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return ""
  }

  // message object is a ProviderInfo
  private fun describeContentProvider(msg: Message): String {
    try {
      // A null obj gives "ContentProvider not responding/null/null"; only a failed cast falls
      // through to the generic text.
      val name = msg.obj as ProviderInfo?
      return "ContentProvider not responding/" + name?.authority + '/' + name?.name
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return "ContentProvider not responding"
  }

  // message object is an ActivityThread$ProviderRefCount
  private fun describeProviderRefCount(msg: Message): String {
    try {
      val providerRefCount = Class.forName("android.app.ActivityThread\$ProviderRefCount")
      val holder = ReflectionUtils.getFieldValue(providerRefCount, "holder", msg.obj)
      // The holder class is looked up under a different name from O on, matching where the
      // platform keeps it.
      val holderInfo =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Class.forName("android.app.ContentProviderHolder")
              } else {
                Class.forName("android.app.IActivityManager\$ContentProviderHolder")
              }
              as Class<Any>
      val info = ReflectionUtils.getFieldValue(holderInfo, "info", holder) as ProviderInfo?
      return "ContentProvider not responding /" + info?.authority + '/' + info?.name
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return "ContentProvider not responding"
  }

  // message object is an ActivityThread$CreateServiceData
  private fun describeCreateService(msg: Message): String {
    try {
      val createServiceData = Class.forName("android.app.ActivityThread\$CreateServiceData")
      val info = ReflectionUtils.getFieldValue(createServiceData, "info", msg.obj) as ServiceInfo?
      return "executing service " + info?.packageName + '/' + info?.name
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return ""
  }

  // message object is an ActivityThread$ServiceArgsData or ActivityThread$BindServiceData
  private fun describeServiceData(msg: Message, className: String): String {
    try {
      val clazz = Class.forName("android.app.ActivityThread\$$className")
      val intent =
          when (className) {
            "BindServiceData" -> ReflectionUtils.getFieldValue(clazz, "intent", msg.obj) as Intent?
            "ServiceArgsData" -> ReflectionUtils.getFieldValue(clazz, "args", msg.obj) as Intent?
            else -> null
          }
      // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so an Intent with any other flag set
      // as well gets the "executing service" text. A null intent counts as flags 0.
      return if ((intent?.flags ?: 0) == Intent.FLAG_ACTIVITY_NEW_TASK) {
        "Context.startForegroundService() did not then call Service.startForeground()/" +
            intent?.component?.flattenToShortString()
      } else {
        "executing service " + intent?.component?.flattenToShortString()
      }
    } catch (e: Throwable) {
      LLog.e(FIND_SYSTEM_MESSAGE, "exception: ${e.message}")
    }
    return ""
  }
}

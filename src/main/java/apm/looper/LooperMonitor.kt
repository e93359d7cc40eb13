/*
 * Tracks message dispatch on registered loopers, keeping per-thread records keyed by thread id.
 * install() must run first, because addLooper() ignores loopers until installed is set. On API 28
 * and above install() tries one global observer hook; if that throws, or on older versions, it
 * switches to printer mode. In printer mode each added looper also gets its own handler with a
 * recording callback.
 */
package apm.looper

import android.annotation.SuppressLint
import android.os.Build
import android.os.Looper
import android.util.LongSparseArray
import sdk.ApmSdk
import app.tracing.MessageTracer
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.JvmField
import looperhandler.LooperMonitorHandler
import looperhandler.LooperRecorderCallback
import stacktrace.LongKeyMap
import stacktrace.StackTracer
import util.LazyFactory

@SuppressLint("StaticFieldLeak")
internal object LooperMonitor {

  val enabled: Boolean = ApmSdk.isTotalEnable()

  @JvmField
  val recorders: LongKeyMap<Long, MessageTracer> = LongKeyMap()

  val looperWrappers: LongKeyMap<Long, StackTracer> = LongKeyMap()

  val loopers: ConcurrentHashMap<Long, Looper> = ConcurrentHashMap<Long, Looper>()

  private val handlerMap: HashMap<Long, LooperMonitorHandler> by LazyFactory.create { HashMap<Long, LooperMonitorHandler>() }

  val dispatchCounts: LongSparseArray<AtomicLong> = LongSparseArray<AtomicLong>()

  @Volatile
  var installed: Boolean = false

  @Volatile
  var usePrinter: Boolean = false


  /**
   * May be called only once, since a second call throws from checkNotInstalled(). A successful
   * observer hook returns early with usePrinter still false, and any Throwable from the hook falls
   * through to printer mode.
   */
  fun install(): LooperMonitor {
    checkNotInstalled()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        hookLooperProxy()
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
          ApmLog.debug("LooperMonitorTask", "Install LooperProxy success")
        }
        return this
      } catch (e: Throwable) {
        ApmLog.logError("LooperMonitorTask", "Install LooperProxy failed", e)
      }
    }
    usePrinter = true

    if (ApmLog.level >= ApmLogState.DEBUG.value) {
      ApmLog.debug("LooperMonitorTask", "Will use LooperPrinter")
    }
    return this
  }

  /**
   * The installed flag is set before any hook is tried, so a failed hook still counts as
   * installed.
   */
  fun checkNotInstalled() {
    if (installed) {
      throw RuntimeException("LooperMonitor has already been inited")
    }
    installed = true
  }

  /**
   * Register a no-particular ThreadLooper.
   */
  @Synchronized
  fun addLooper(looper: Looper) {
    // Loopers added before install() are dropped without a log.
    if (!installed) return
    val tid = looper.thread.id
    // A looper whose thread id is already present only logs a warning and leaves every existing
    // entry as it is.
    if (!loopers.containsKey(tid)) {
      dispatchCounts.put(tid, AtomicLong(0))
      val looperInfo = StackTracer(looper)
      val messageRecorder = MessageTracer(looperInfo)
      loopers[tid] = looper
      looperWrappers.put(tid, looperInfo)
      recorders.put(tid, messageRecorder)
      // Only printer mode needs a hook for each looper; the observer installed by install() needs
      // none.
      if (usePrinter) {
        installLooperHook(looper, messageRecorder)
      }
    } else {
      ApmLog.warn("LooperMonitorTask", "Looper [${looper.javaClass.name}] has already been added")
    }
  }

  private fun installLooperHook(looper: Looper, messageRecorder: MessageTracer) {
    val handler = LooperMonitorHandler(looper)
    handler.setCallback(LooperRecorderCallback(messageRecorder))
    // Stored by thread id, so a later handler for the same id replaces the earlier one.
    handlerMap[looper.thread.id] = handler
    // Only the main looper also gets the ActivityThread handler callback.
    if (looper == Looper.getMainLooper()) {
      hookActivityThreadHandler(messageRecorder)
    }
  }

  private fun hookActivityThreadHandler(messageRecorder: MessageTracer) {
    // A failure here is only logged, and the looper's handler from installLooperHook() stays
    // registered.
    try {
      LooperHook.installHandlerCallback(messageRecorder)
    } catch (throwable: Throwable) {
      ApmLog.logError("LooperMonitorTask", "Hook [ActivityThread.H] failed.", throwable)
    }
  }

  @Throws(
    IllegalAccessException::class,
    NoSuchFieldException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
  )
  private fun hookLooperProxy() {
    LooperHook.installLooperObserver()
  }
}

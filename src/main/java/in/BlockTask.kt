/*
 * Runs the block monitor. Once run() registers it with LooperMessageDispatcher, each main-looper
 * dispatch start posts a watchdog BlockHandleTask twice on a shared background handler, and each
 * dispatch end removes it. As a result, only dispatches that outlast the thresholds get captured
 * or reported. Input and idle-handler blocks come in through postBlockTask with their stack
 * already taken. report() calls the block module's reportExistsData.
 */
package `in`

import android.os.HandlerThread
import appcontext.AppContextProvider
import app.async.AsyncHandler
import app.ccms.MonitorConfig
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.logger.LLog
import app.lanvinia.createSynchronizedLazy
import limitqueue.LooperMessageDispatcher
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import portal.BasePortalTask
import app.task3.TaskProperty
import app.apm.toggle.ApmToggles

internal class BlockTask(
    property: TaskProperty,
    override var isHasDispatchStart: Boolean = false,
    override val isValid: Boolean = true
) : BasePortalTask(property), LooperMessageDispatcher.MessageObserver {
  companion object {
    private const val TAG = "BLOCK_Task"
    /**
     * One HandlerThread and its handler are created on first use and shared by every BlockTask.
     * The enabled flag is shared too, so the latest run() sets the attribute flag that every
     * BlockHandleTask reads.
     */
    private val handlerLazy = createSynchronizedLazy {
      AsyncHandler(HandlerThread("blockTask").apply { start() }.looper)
    }
    private val handler by handlerLazy

    private var dispatchCount = 0

    private var enabled = true

    val isEnabled get() = enabled
  }

  override suspend fun run() {
    LLog.info(TAG, "BlockTask run: $property")
    dispatchCount = getSampleRate()
    enabled = property.isAttributesSampled
    // The watchdog sees the main looper's messages from here on.
    LooperMessageDispatcher.register(this)
  }

  private var pendingTask: BlockHandleTask? = null

  override fun onDispatchStart(data: Any?) {
    try {
      val task = BlockHandleTask(getSampleRate(), BlockType.WATCH_DOG, null)
      pendingTask = task
      // The same runnable is posted twice. Example with a 500 ms lag and a 1000 ms block
      // threshold: a 700 ms dispatch ends before the second post runs, so its stack is captured
      // but never reported. A 1200 ms dispatch is captured at 500 ms and reported at 1000 ms.
      handler.postDelayed(task, BlockConfig.getLagThresholdMs())
      handler.postDelayed(task, BlockConfig.getBlockThresholdMs())
    } catch (th: Throwable) {}
  }

  override suspend fun report(source: String) {
    val blockModuleApi: BlockModuleApi? =
        (try {
          ModuleLoader.load(BlockModuleApi::class.java)
        } catch (e: Throwable) {
          null
        })
            ?: if (AppContextProvider.isDebug) {
              ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
                  ?: throw RuntimeException(
                      "get ${BlockModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
              try {
                ModuleRegistry.factories[BlockModuleApi::class.java]?.invoke() as? BlockModuleApi
              } catch (e: Throwable) {
                null
              }
            }
    blockModuleApi?.reportExistsData()
  }

  fun postBlockTask(
      type: BlockType,
      stackTraces: Array<StackTraceElement>,
      startTime: Long,
      endTime: Long
  ) {
    // Only input and idle-handler blocks are handled here; any other type is dropped without a
    // log.
    if (type == BlockType.INPUT || type == BlockType.IDLE_HANDLER) {
      if (!ApmToggles.isBlockReportInputOn()) {
        LLog.info(TAG, "blockReportInput is off, skip!")
        return
      }
      // Relies on the factory always supplying a BelvaRen config.
      val inputSampleRate =
          (property.config as MonitorConfig.BelvaRen).inputSampleRate
      val blockHandleTask = BlockHandleTask(inputSampleRate, type, stackTraces, startTime = startTime, endTime = endTime)
      handler.post(blockHandleTask)
    }
  }

  override fun onDispatchEnd(data: Any?) {
    // The handler is shared, so only this watchdog task is removed.
    pendingTask?.let { handler.removeCallbacks(it) }
    pendingTask = null
  }
}

/*
 * Describes one monitor task: its name, config, sampling flags and dependencies, plus a dispatch
 * type derived lazily from a numeric thread tag.
 */
package app.task3

import app.ccms.ConfigBase
import appcontext.AppContextProvider
import app.lanvinia.createSynchronizedLazy
import com.dalveren.apm.base.api.module.DispatchType

class TaskProperty(
    val name: String,
    val dispatchThreadTag: Int = 0,
    val config: ConfigBase,
    val toggleOn: Boolean = false,
    val autoFinish: Boolean = false,
    var sessionSample: Boolean = true,
    var daysSample: Boolean = false,
    var dependTasks: List<String>? = null,
    var startByDependTask: Boolean = false,
    var isAttributesSampled: Boolean = true
) {

  /**
   * Tags 1 to 3 map to IO, IMMEDIATE and IDLE. Any other tag, including the default 0, throws in
   * debug builds and falls back to IO otherwise.
   */
  val dispatchType: DispatchType by createSynchronizedLazy {
    when (dispatchThreadTag) {
      1 -> DispatchType.IO
      2 -> DispatchType.IMMEDIATE
      3 -> DispatchType.IDLE
      else -> {
        if (AppContextProvider.isDebug) {
          throw IllegalStateException("can't dispatch $name task, should determine a thread type")
        } else DispatchType.IO
      }
    }
  }

  /**
   * Reads dispatchType, so printing a property with an unmapped tag throws in debug builds.
   */
  override fun toString(): String {
    return "TaskProperty(name='$name', dispatchType=$dispatchType, config=$config, toggleOn=$toggleOn, autoFinish=$autoFinish)"
  }
}

/*
 * Decides whether a task's data is kept. It first applies a days-based rule, then a per-task rate
 * taken from the task's config, and otherwise keeps the data. Rates are read on a percent,
 * per-mille or per-ten-thousand scale. Each check draws a fresh random integer below the scale and
 * keeps the data when that integer falls under the rate.
 */
package app.sampling

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.ccms.SampleConfig
import report.ReportInfo
import app.ixderia.SampledByDaysUtils
import app.task3.TaskProperty
import com.dalveren.luban.common.reporter.DeliveryStatus
import java.util.Random

/**
 * 抽样策略。
 *
 * - [shouldSample]：返回是否允许采集，`false` 表示丢弃（not in sampling）。
 */
abstract class SamplingPolicy {

  abstract suspend fun deliver(info: ReportInfo, sample: Int): Pair<DeliveryStatus, String>

  companion object {
    @JvmStatic
    fun shouldSample(property: TaskProperty): Boolean {
      // Days-based sampling decides alone only when the toggle and the task flag are on and this
      // is not the first launch today; otherwise control falls through to the rate checks.
      if (ApmToggles.isSampledByDays() && property.daysSample && !SampledByDaysUtils.isFirstLaunchToday()) {
        return SampledByDaysUtils.isSampledByDays(property)
      }

      if (!property.sessionSample) {
        return true
      }

      val config = property.config
      if (config is SampleConfig) {
        // The task name picks the scale: a rate of 5 keeps about 5 in 10000 for FRAME_GRAPH, 5 in
        // 1000 for HTTP and 5 in 100 for any other name.
        return when (property.name) {
          "FRAME_GRAPH" -> hitPerTenThousand(config.sampleRate)
          "HTTP" -> hitPerMille(config.sampleRate)
          else -> hitPercent(config.sampleRate)
        }
      }

      if (config is MonitorConfig.BugsnagMonitor) {
        return when {
          // NON_FATAL reads nonFatalRate on the per-mille scale, while other names take their rate
          // from getTaskSampleRate on the percent scale.
          property.name == "NON_FATAL" -> hitPerMille(config.nonFatalRate)
          else -> hitPercent(getTaskSampleRate(property.name, config))
        }
      }

      // Any other config type keeps the data.
      return true
    }

    /** @param sampleRate 百分比采样超参 0~100 */
    @JvmStatic
    fun shouldSample(sampleRate: Int): Boolean = hitPercent(sampleRate)

    // Unknown task names get 100, which hitPercent always keeps.
    @JvmStatic
    fun getTaskSampleRate(taskName: String, config: MonitorConfig.BugsnagMonitor): Int =
        when (taskName) {
          "NON_FATAL" -> config.nonFatalRate
          "NATIVE_CRASH" -> config.nativeSampleRate
          "JAVA_CRASH" -> config.javaSampleRate
          "RN_CRASH" -> config.rnSampleRate
          "ANR" -> config.anrSampleRate
          else -> 100
        }

    /** @param sampleRate 千分比采样超参 0~1000 */
    @JvmStatic
    fun hitPerMille(sampleRate: Int): Boolean {
      // Rates at or above the scale always keep and rates at or below zero always drop, so no
      // random number is drawn for them.
      if (sampleRate >= 1000) return true
      if (sampleRate <= 0) return false
      // nextInt(1000) yields 0 to 999, so a rate of 250 keeps draws 0 to 249, about a quarter.
      return Random().nextInt(1000) < sampleRate
    }

    /** @param sampleRate 百分比采样超参 0~100 */
    @JvmStatic
    fun hitPercent(sampleRate: Int): Boolean {
      if (sampleRate >= 100) return true
      if (sampleRate <= 0) return false
      return Random().nextInt(100) < sampleRate
    }

    /** @param sampleRate 万分比采样超参 0~10000 */
    @JvmStatic
    fun hitPerTenThousand(sampleRate: Int): Boolean {
      if (sampleRate >= 10000) return true
      if (sampleRate <= 0) return false
      return Random().nextInt(10000) < sampleRate
    }
  }
}

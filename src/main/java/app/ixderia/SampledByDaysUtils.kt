/*
 * Remembers which monitor tasks were sampled on the day's first launch, so that later launches on
 * the same day reuse that choice. On the first launch, saveTodaySampled stores the scheduler's
 * sampled names in the apm_sg preferences. Later launches read that list once, and isSampledByDays
 * answers from it. Both values are computed lazily and then stay fixed for the process.
 */
package app.ixderia

import android.content.Context
import appcontext.AppContextProvider
import app.lanvinia.createSynchronizedLazy
import scheduler.TaskScheduler
import app.task3.TaskProperty
import com.dalveren.luban.base.logger.LLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object SampledByDaysUtils {
  private val todaySampled =
      createSynchronizedLazy { loadTodaySampled() }

  /**
   * This is evaluated once per process. Because it compares and then overwrites the stored date,
   * only the day's first process sees true; a missing context or an exception yields false.
   */
  private val firstLaunch = createSynchronizedLazy {
    try {
      val context = AppContextProvider.getAppContext()
      val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE) ?: return@createSynchronizedLazy false
      val lastLaunchTime = sp.getString("sp_key_last_launch_time", "")
      // The day is taken in the fixed GMT+8 zone, so it rolls over at that zone's midnight rather
      // than the device's.
      val currentDate = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("GMT+8:00") }.format(Date())
      val isFirstLaunch = lastLaunchTime != currentDate
      if (isFirstLaunch) {
        sp.edit().putString("sp_key_last_launch_time", currentDate).apply()
        LLog.c("SampledByDaysUtils", "Today is first launch")
      }
      isFirstLaunch
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }

  fun isSampledByDays(property: TaskProperty): Boolean {
    val name = property.name
    val todaySampled = getTodaySampled()
    // A null list, which means loading failed, counts as not sampled.
    return if (todaySampled?.contains(name) == true) {
      if (LLog.f()) {
        LLog.c("SampledByDaysUtils", "$name hit sampled by days in $todaySampled")
      }
      true
    } else {
      if (LLog.f()) {
        LLog.c("SampledByDaysUtils", "$name not hit sampled by days in $todaySampled")
      }
      false
    }
  }

  /**
   * Returns an empty list when no context is available and null only when reading throws; the
   * stored entries are split on "::".
   */
  fun loadTodaySampled(): List<String>? {
    return try {
      (AppContextProvider.getAppContext()?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
          ?.getString("sp_key_all_monitor_today_sampled", "")
          ?.split("::")
          ?.toMutableList()
          ?: ArrayList())
          .apply { LLog.c("SampledByDaysUtils", "loadTodaySampled: $this") }
    } catch (e: Throwable) {
      e.printStackTrace()
      null
    }
  }

  fun saveTodaySampled() {
    try {
      // Only the day's first launch writes, so later launches keep the list that launch stored.
      if (!isFirstLaunchToday()) {
        return
      }
      AppContextProvider.getAppContext()?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)?.edit()
          ?.putString("sp_key_all_monitor_today_sampled", TaskScheduler.getSampledTaskNames())?.apply()
      LLog.c("SampledByDaysUtils", "saveTodaySampled: ${TaskScheduler.getSampledTaskNames()}")
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  fun getTodaySampled(): List<String>? = todaySampled.value

  fun isFirstLaunchToday(): Boolean = firstLaunch.value
}

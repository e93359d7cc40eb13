/*
 * Supplies the main-thread capture and report delays, in milliseconds, from the monitor config,
 * falling back to 900 and 1000.
 */
package `in`

import app.ccms.MonitorConfig

class BlockConfig {
  companion object {
    fun getLagThresholdMs(): Long {
      return MonitorConfig.belvaRen?.uiLagStackThreshold?.toLong() ?: 900L
    }

    fun getBlockThresholdMs(): Long {
      return MonitorConfig.belvaRen?.uiLagThreshold?.toLong() ?: 1000L
    }
  }
}

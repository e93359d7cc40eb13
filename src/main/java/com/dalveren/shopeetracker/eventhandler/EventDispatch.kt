/*
 * Routes tracker events. Read-validation models reach ShopeeTracker only when that feature is
 * enabled. Counted events trigger a send for their type once the per-type rule's threshold and
 * interval are both met.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import readvalidate.ReadValidateModel
import java.util.Date

object EventDispatch {

  fun dispatchReadValidate(model: ReadValidateModel): Unit =
    if (ShopeeTracker.getInstance().isEnableReadValidateData) {
      ShopeeTracker.getInstance().readValidateData(model)
    } else {
      Unit
    }

  /**
   * Types with no rule are ignored. The count keeps growing while the interval blocks a send.
   * Example: with threshold 10 and interval 30 (seconds, times 1000 against ms), the tenth event
   * sends only if 30 s have passed, and otherwise the next event re-checks.
   */
  fun dispatchStrategy(type: Int, count: Int = 1) {
    val rule = EventTypeStrategyManager.dic[type]
    if (rule != null) {
      rule.currentCount += count
      if (rule.currentCount >= rule.threshold) {
        val now = Date().time
        if (now - rule.lastSendTime >= rule.interval * 1000) {
          rule.lastSendTime = now
          rule.currentCount = 0
          EventSenderManager.sendEventByType(type)
        }
      }
    }
  }


  /**
   * Counts performance events under strategy type 3.
   */
  fun dispatchBatchPerformance(count: Int) = dispatchStrategy(3, count)


}

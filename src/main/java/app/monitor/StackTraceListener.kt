/*
 * Merges the message, idle-handler and touch stack-trace callbacks into one type, so one listener
 * receives all three.
 */
package app.monitor

import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.looper.business.monitor.TouchEventMonitor
import app.monitor.frame.IdleHandlerMonitor

interface StackTraceListener :
  MessageMonitor.StackTraceCallback,
  IdleHandlerMonitor.IdleStackCallback,
  TouchEventMonitor.TouchStackCallback

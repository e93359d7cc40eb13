/*
 * Launches a Runnable on this dispatcher through SafeGlobalScope, optionally after a delay; with a
 * zero delay the Runnable runs without waiting.
 */
package app.async

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineDispatcher.launchDelayed(delayMs: Long, runnable: Runnable): Job =
  SafeGlobalScope.launch(this) {
    delay(delayMs)
    runnable.run()
  }

fun CoroutineDispatcher.launch(runnable: Runnable): Job = launchDelayed(0L, runnable)

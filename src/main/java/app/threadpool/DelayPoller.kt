/*
 * Polls a Pollable on a schedule. A non-PollingTask or inactive poller polls once. Otherwise the
 * first poll runs at once if isDelayed, or else after one delay, then repeats every delayMillis
 * while isActive holds.
 */
package app.threadpool

import app.polling.PollingTask
import app.polling.Pollable
import kotlinx.coroutines.delay

suspend fun <T: Pollable> pollWhileReady(poller: T) {
    if (poller !is PollingTask) {
        poller.poll()
        return
    }
    if (!poller.isActive()) {
        poller.poll()
        return
    }
    if (poller.isDelayed()) {
        poller.poll()
    } else {
        delay(poller.delayMillis())
        poller.poll()
    }
    while (true) {
        delay(poller.delayMillis())
        if (poller.isActive()) {
            poller.poll()
        } else {
            break
        }
    }
}

/*
 * Wraps this looper in an AsyncHandler that can mark its messages asynchronous.
 */
package app.async

import android.os.Handler
import android.os.Looper

fun Looper.createHandler(async: Boolean): Handler {
  return AsyncHandler(this, async)
}

/*
 * Thin static wrappers over Android Log that turn any object into a string; logAnchor logs at
 * debug level under a fixed tag.
 */
package app.anchor

import android.util.Log
import kotlin.jvm.JvmStatic

object AnchorLogger {
     @JvmStatic
     fun logAnchor(obj: Any) {
          logDebug("Anchors", obj)
     }

     @JvmStatic
     fun logDebug(tag: String?, obj: Any) {
          Log.d(tag, obj.toString())
     }

     @JvmStatic
     fun logWarn(tag: String?, obj: Any) {
          Log.w(tag, obj.toString())
     }
}

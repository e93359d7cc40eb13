/*
 * Holds one mutable process-wide boolean flag, off until a caller sets it.
 */
package luban.launch2

object Launch2Switch {
  var enabled = false
}

/*
 * Four int slots plus head and tail indices, both starting at -1, exposed as Java fields.
 */
package scope

abstract class RingState {
  @JvmField val slots = IntArray(4)
  @JvmField var head = -1
  @JvmField var tail = -1
}

package gfx.shape

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/** Abstract class for shapes that can be fitted with an object bounds box  */
abstract class BoundedShape : Shape() {

  /** Number of floats for each vertex. In this case, a vertex has (x,y) coordinate values.  */
  final override val componentCount = 2

  /** Calculate bounds from the buffered floats and set it to variable [bound]  */
  fun computeBounds(bound: RectF) {
    // Start at opposite extremes so the first x and y replace them; an empty buffer leaves these
    // extremes in bound.
    var l = Float.MAX_VALUE
    var t = -Float.MAX_VALUE
    var r = -Float.MAX_VALUE
    var b = Float.MAX_VALUE
    var i = 0

    while (buffer.hasRemaining()) {
      val f = buffer.get()
      if (i % 2 == 0) { // x-coord
        l = min(l, f)
        r = max(r, f)
      } else { // y-coord
        // Top takes the largest y and bottom the smallest, so the unit quad gives l=-1, t=1, r=1,
        // b=-1.
        t = max(t, f)
        b = min(b, f)
      }
      i++
    }
    // Reading moved the position to the limit; rewind so later reads start at 0.
    buffer.rewind()
    bound.set(l, t, r, b)
  }
}

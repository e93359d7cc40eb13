package gfx.shape

import java.nio.FloatBuffer
import scope.GlErrorChecker
import scope.RingState

/**
 * Base class for a geometric shape drawn into GL.  Shapes exist simply to draw
 * themselves.  The coordinate system is unit form where coordinates are between
 * (-1, -1) and (1, 1)
 */
abstract class Shape : RingState() {

  var drawMode = 0
  /**
   * Copied so each shape can change its own vertices without touching the shared defaults.
   */
  val vertices: FloatArray = GlErrorChecker.defaultVertices.copyOf()

  abstract fun draw()

  /** Buffer holding the vertex data.  */
  abstract val buffer: FloatBuffer

  /** Number of float components for each vertex.  */
  abstract val componentCount: Int

  /**
   * For example, 8 floats with 2 components each give 4 vertices.
   */
  open fun getVertexCount(): Int = buffer.limit() / componentCount
  // A float takes 4 bytes.
  open fun getStride(): Int = componentCount * 4
}

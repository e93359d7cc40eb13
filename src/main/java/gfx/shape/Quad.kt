/*
 * Draws a square that spans -1 to 1 on both axes as a triangle strip, and hands its vertices to
 * BoundedShape through the buffer property.
 */
package gfx.shape

import android.opengl.GLES20
import app.gl.ofFloats
import java.nio.FloatBuffer
import scope.GlErrorChecker

/**
 * A two-dimension quadrilateral shape, i.e., square-shaped object.
 */
open class Quad : BoundedShape() {

  companion object {

    // Two dimension (x, y)
    private val QUAD_COORDS = floatArrayOf(-1.0F, -1.0F, +1.0F, -1.0F, -1.0F, +1.0F, +1.0F, +1.0F)
  }

  private var vertexBuffer: FloatBuffer = ofFloats(*QUAD_COORDS.copyOf())

  override val buffer: FloatBuffer
    get() = vertexBuffer

  override fun draw() {
    GlErrorChecker.checkError("glDrawArrays start")
    // Checks run before and after the draw, so any GL error is tied to this call.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount())
    GlErrorChecker.checkError("glDrawArrays end")
  }
}

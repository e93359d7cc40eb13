package scope

import android.opengl.GLES20

object GlErrorChecker {
  /**
   * The unit square's corners (x, y) in strip order, from (-1, -1) to (1, 1): a shape's vertices
   * before it sets its own.
   */
  @JvmField
  val defaultVertices = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

  /**
   * Throws when the last GL call left an error, naming the operation and the error code.
   */
  @JvmStatic
  fun checkError(opName: String) {
    val error = GLES20.glGetError()
    if (error != GLES20.GL_NO_ERROR) {
      throw RuntimeException("$opName: glError 0x${Integer.toHexString(error)}")
    }
  }
}

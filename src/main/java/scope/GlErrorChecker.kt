package scope

import android.opengl.GLES20

object GlErrorChecker {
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

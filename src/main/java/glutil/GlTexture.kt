/*
 * Wraps one OpenGL ES texture. It adopts the given id, or generates a new one and sets up its
 * storage and sampling inside withScope. bind selects the texture unit and then binds the id;
 * unbind clears the binding and returns to unit 0. All calls need a thread with a current GL
 * context.
 */
package glutil

import android.opengl.GLES11Ext
import android.opengl.GLES20
import scope.GlBindable
import scope.GlErrorChecker.checkError
import scope.withScope

class GlTexture(
    private val textureUnit: Int,
    val textureTarget: Int,
    id: Int?,
    width: Int?,
    height: Int?,
    format: Int?,
) : GlBindable {
    /**
     * A passed id is adopted as it is; a fresh name is generated and checked for errors only when
     * id is null.
     */
    val textureId: Int = id ?: IntArray(1).also {
        GLES20.glGenTextures(1, it, 0)
        checkError("glGenTextures")
    }[0]

    init {
        if (id == null) withScope {
            // Storage is allocated only when width, height and format are all given; the secondary
            // constructor passes nulls, so its generated textures get parameters but no image.
            if (width != null && height != null && format != null) {
                GLES20.glTexImage2D(
                    textureTarget, 0, format,
                    width, height, 0,
                    format, GLES20.GL_UNSIGNED_BYTE, null
                )
            }
            GLES20.glTexParameterf(
                textureTarget,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST.toFloat()
            )
            GLES20.glTexParameterf(
                textureTarget,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameteri(
                textureTarget,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
            )
            GLES20.glTexParameteri(
                textureTarget,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
            )
            checkError("glTexParameter")
        }
    }

    @JvmOverloads
    constructor(
        textureUnit: Int = GLES20.GL_TEXTURE0,
        textureTarget: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        id: Int? = null,
    ) : this(textureUnit, textureTarget, id, null, null, null)

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(textureTarget, textureId)
        checkError("bind")
    }

    override fun unbind() {
        GLES20.glBindTexture(textureTarget, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        checkError("unbind")
    }

    fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}

/*
 * Wraps an OpenGL ES 2.0 program handle for shape drawing, with a companion that compiles a vertex
 * and a fragment shader and links them into a new handle. Subclasses receive that handle plus an
 * ownership flag, and override preDraw, draw or drawWithMatrix to feed data to the shaders.
 * release deletes the program at most once, and only when the instance owns the handle.
 */
package app.gl2

import android.opengl.GLES20
import com.otaliastudios.opengl.program.GlProgramLocation
import gfx.shape.Shape
import scope.GlErrorChecker

/**
 * 基于 OpenGl2 的着色器程序抽象类
 */
abstract class GlProgram(
    /**
     * 着色器程序句柄.
     */
    @JvmField val handle: Int,
    @JvmField val ownsHandle: Boolean
) {
    /**
     * Set only after a delete, so a second release call does nothing; with ownsHandle false it
     * stays false and the handle is left to its owner.
     */
    @JvmField
    var released = false

    /**
     * 释放句柄,如果句柄拥有该资源.
     */
    open fun release() {
        if (!released && ownsHandle) {
            GLES20.glDeleteProgram(handle)
            released = true
        }
    }

    /**
     * 获取矢量属性的位置.
     *
     * @param name 属性的名称
     * @return 位置
     */
    fun getAttribLocation(name: String): GlProgramLocation {
        return GlProgramLocation.getAttrib(handle, name)
    }

    /**
     * 获取统一变量的位置.
     *
     * @param name 统一变量的名称
     * @return 位置
     */
    fun getUniformLocation(name: String): GlProgramLocation {
        return GlProgramLocation.getUniform(handle, name)
    }

    /**
     * 在此着色器程序上绘制给定的形状.
     *
     * @param drawable 要绘制的形状
     */
    open fun draw(drawable: Shape) {
        // The base version sets no GL state of its own and just asks the shape to draw itself.
        drawable.draw()
    }

    /**
     * 在程序运行之前，执行所需的任何准备，例如将数据传递给着色器。
     */
    open fun preDraw(drawable: Shape?) {}

    /**
     * 在程序运行之前，执行任何准备，例如将数据传递给带有矩阵的着色器
     */
    open fun drawWithMatrix(drawable: Shape?, mtx: FloatArray?) {}

    companion object {
        /**
         * Create a new program from the supplied vertex and fragment shaders.
         *
         * @param vertexSource a string containing the vertex shader source code
         * @param fragmentSource a string containing the fragment shader source code
         * @return a handle to the program.
         */
        @JvmStatic
        fun createProgram(vertexSource: String, fragmentSource: String): Int {
            // The fragment shader is compiled first; compileShader already throws on a failed
            // compile, and this zero check is a further guard.
            val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
            if (fragmentShader == 0) {
                throw RuntimeException("Could not load fragment shader")
            }
            // If the vertex compile throws, the fragment shader created above is deleted before
            // the exception is rethrown.
            val vertexShader = try {
                compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
            } catch (e: RuntimeException) {
                GLES20.glDeleteShader(fragmentShader)
                throw e
            }
            if (vertexShader == 0) {
                throw RuntimeException("Could not load vertex shader")
            }
            val program = GLES20.glCreateProgram()
            GlErrorChecker.checkError("glCreateProgram")
            if (program == 0) {
                throw RuntimeException("Could not create program")
            }
            android.opengl.GLES20.glAttachShader(program, vertexShader)
            GlErrorChecker.checkError("glAttachShader")
            android.opengl.GLES20.glAttachShader(program, fragmentShader)
            GlErrorChecker.checkError("glAttachShader")
            // The link result is read into a one-element array; on failure the info log is fetched
            // before the program and both shaders are deleted.
            android.opengl.GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            android.opengl.GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] != GLES20.GL_TRUE) {
                val errorMsg = "Could not link program: " + android.opengl.GLES20.glGetProgramInfoLog(program)
                android.opengl.GLES20.glDeleteProgram(program)
                GLES20.glDeleteShader(vertexShader)
                GLES20.glDeleteShader(fragmentShader)
                throw RuntimeException(errorMsg)
            }
            // On success both shaders stay attached and are not deleted here, and the caller takes
            // over the returned handle.
            return program
        }

        /**
         * Creates, sources and compiles one shader of the given type; a zero compile status
         * deletes the shader and throws with the info log and the full source in the message.
         */
        fun compileShader(shaderType: Int, source: String): Int {
            val shader = GLES20.glCreateShader(shaderType)
            GlErrorChecker.checkError("glCreateShader type=$shaderType")
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                val errorMsg = "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader) + " source: " + source
                GLES20.glDeleteShader(shader)
                throw RuntimeException(errorMsg)
            }
            return shader
        }

        /**
         * The constant TAG.
         */
        @JvmField
        val TAG: String = GlProgram::class.java.simpleName
    }

}

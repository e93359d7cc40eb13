/*
 * Builds direct, native-order float buffers for OpenGL, either zeroed or filled and rewound for
 * reading.
 */
package app.gl

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun createFloatBuffer(capacity: Int): FloatBuffer {
    return ByteBuffer.allocateDirect(capacity * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply { limit(capacity()) }
}

fun fromArray(array: FloatArray): FloatBuffer {
    // flip sets the limit to the count written and the position to 0, so ofFloats(1f, 2f) gives
    // limit 2 over 8 bytes.
    return ByteBuffer.allocateDirect(array.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(array)
            .also { it.flip() }
}

fun ofFloats(vararg floats: Float): FloatBuffer {
    return fromArray(floats)
}

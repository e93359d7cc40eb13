/*
 * Matrix helpers that reject any array not holding exactly 16 floats.
 */
package app.gl

import android.opengl.Matrix

fun identity(matrix: FloatArray): FloatArray {
    checkMatrixSize(matrix)
    Matrix.setIdentityM(matrix, 0)
    return matrix
}

fun checkMatrixSize(matrix: FloatArray) {
    if (matrix.size != 16) {
        throw RuntimeException("Need a 16 values matrix.")
    }
}

/*
 * Two-case outcome: the Success singleton, or Failed carrying an error code and an optional
 * message.
 */
package app.elvario.model

sealed class Result2 {
    object Success: Result2()
    data class Failed(val error: Int, val errorMessage: String?): Result2()
}

package app.polling

/**
 * Something that does one round of work per poll.
 */
interface Pollable {
    suspend fun poll() {
    }
}

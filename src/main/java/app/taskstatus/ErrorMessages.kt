package app.taskstatus

/** Localized messages keyed by error code, built on first use. */
object ErrorMessages {
    /**
     * Resolved once on first access under lazy's default lock; later locale changes are not
     * reflected.
     */
    val messages by lazy(
        ErrorMessagesInitializer
    )
}

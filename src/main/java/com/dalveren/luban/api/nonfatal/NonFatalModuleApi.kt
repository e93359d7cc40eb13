package com.dalveren.luban.api.nonfatal

/**
 * The API of the non-fatal error module, resolved through SpearCollector.
 */
interface NonFatalModuleApi {
    enum class NonFatalType {
        CRITICAL,
    }

    /** Reports the non-fatal errors stored by an earlier run. */
    suspend fun reportExistsData()

    fun report(
        t: Throwable,
        type: NonFatalType,
        extra: Map<String, String>,
        criticalNonFatalIssueId: String?
    )

    fun report(t: Throwable)
}

/*
 * Satisfies NonFatalModuleApi with bodies that return at once, dropping the throwable, type, extra
 * map and issue id they receive.
 */
package app.nonfatal

import com.dalveren.luban.api.nonfatal.NonFatalModuleApi

/**
 * 空实现：不做任何上报
 */
internal class NonFatalReporter(): NonFatalModuleApi {


    override suspend fun reportExistsData() {
    }

    override fun report(
        t: Throwable,
        type: NonFatalModuleApi.NonFatalType,
        extra: Map<String, String>,
        criticalNonFatalIssueId: String?
    ) {
    }

    override fun report(t: Throwable) {
    }
}

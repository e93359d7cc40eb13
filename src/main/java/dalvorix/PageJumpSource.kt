/*
 * Records where a page jump started and ties it to a single target activity id. The tie is made on
 * the first bind attempt within ten seconds of construction. matchesTarget binds first if still
 * unbound, then compares against the stored id.
 */
package dalvorix

import com.dalveren.luban.base.logger.LLog

class PageJumpSource(
    internal val fromPage: String,
    internal val link: String
) {
    private val logTag = "JumpingPageSource"
    private var targetActivity: Int = -1
    private val createdAt: Long = System.currentTimeMillis()
    private val timeoutMillis: Long = 10000

    fun bindTargetPage(toAct: Int, toPageName: String) {
        // -1 means unbound; once an id is stored, later calls never replace it, so only that first
        // id matches.
        if (targetActivity < 0) {
            if (isTimedOut(toPageName)) {
                return
            }

            targetActivity = toAct
            LLog.o(logTag, "RealSource[$fromPage] is Bind to TargetPage[$toPageName].")
        }
    }

    fun matchesTarget(toAct: Int, toPageName: String): Boolean {
        bindTargetPage(toAct, toPageName)

        return toAct == targetActivity
    }

    private fun isTimedOut(toPageName: String): Boolean {
        // E.g. an attempt 10,001 ms after creation is refused and nothing is stored.
        if (System.currentTimeMillis() - createdAt > timeoutMillis) {
            LLog.d(logTag, "Try to bind RealSource[$fromPage] to TargetPage[$toPageName], but Timeout!")
            return true
        }
        return false
    }
}

/*
 * Holds a process-wide context, an ApiClient and one shared SuspendableGate; the two lateinit
 * fields throw if read before they are assigned.
 */
package app.holder

import android.annotation.SuppressLint
import android.content.Context
import app.report.ApiClient
import app.threadpool.SuspendableGate

/**
 * 应用上下文持有器，提供全局访问所需的对象
 */
@SuppressLint("StaticFieldLeak")
internal object AppContextHolder {
    // 全局应用上下文
    lateinit var context: Context

    lateinit var api: ApiClient

    val eventDispatcher = SuspendableGate()
}

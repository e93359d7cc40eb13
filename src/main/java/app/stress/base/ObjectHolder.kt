package app.stress.base

import android.content.Context

/**
 * A stress test of the portal's tools: start begins it, and what it allocates is kept in items so
 * that it stays reachable.
 */
abstract class ObjectHolder {
    val items: MutableList<Any> = ArrayList()

    abstract fun start(context: Context?)
}

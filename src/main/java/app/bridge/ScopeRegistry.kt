/*
 * Keeps one shared DataStore per scope name, creating it on first request even when threads race;
 * global() returns the scope named "global", which every bridge handler uses.
 */
package app.bridge

import androidx.annotation.AnyThread
import java.util.concurrent.ConcurrentHashMap

object ScopeRegistry {
    private val scopes = ConcurrentHashMap<String, DataStore>()

    @AnyThread
    fun scope(scopeName: String): DataStore {
        // 1) 先只读查询（快路径）
        scopes[scopeName]?.let { return it }

        // 2) 仅在缺失时创建候选实例
        val candidate = DataStore(scopeName)

        // 3) 原子发布（若已有并发线程先放入，则返回现有实例）
        return scopes.putIfAbsent(scopeName, candidate) ?: candidate
    }

    @AnyThread
    fun global(): DataStore {
        return scope("global")
    }
}

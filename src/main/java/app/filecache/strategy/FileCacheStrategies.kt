/*
 * Holds preset cache trigger strategies, each built lazily by its own lazy delegate on first read
 * of its getter and then reused. Only five getters are public. Kotlin's default lazy is
 * synchronized, so a strategy is created once even if several threads read it at the same time.
 */
package app.filecache.strategy

import com.dalveren.apm.filecache.service.clean.TriggerType
import java.util.concurrent.TimeUnit

object FileCacheStrategies {
    /**
     * Fetch-only strategy whose onFileAdded ignores every added file.
     */
    private val fetchLazy = lazy {
        object : TriggerStrategy(TriggerType.FETCH) {
            override suspend fun onFileAdded(path: String, persist: Boolean) {}
        }
    }
    private val ageLazy = lazy {
        // TimeUnit gives 3 days as 259,200,000 ms.
        StrategyFactory.ageStrategy(TriggerType.BOTH, TimeUnit.DAYS.toMillis(3))
    }
    private val persistentAgeLazy = lazy {
        StrategyFactory.ageStrategy(TriggerType.BOTH, TimeUnit.DAYS.toMillis(3), persistent = true)
    }
    private val countLazy = lazy {
        // The count strategies differ only in the limit passed (10 or 100) and the persistent
        // flag.
        StrategyFactory.countStrategy(TriggerType.BOTH, 10)
    }
    private val largeCountLazy = lazy {
        StrategyFactory.countStrategy(TriggerType.BOTH, 100)
    }
    private val persistentCountLazy = lazy {
        StrategyFactory.countStrategy(TriggerType.BOTH, 10, persistent = true)
    }
    private val sizeLazy = lazy {
        // 10 × 1024 × 1024 = 10,485,760.
        StrategyFactory.sizeStrategy(TriggerType.BOTH, 10L * 1024 * 1024)
    }
    private val persistentSizeLazy = lazy {
        StrategyFactory.sizeStrategy(TriggerType.BOTH, 10L, persistent = true)
    }

    /**
     * These getters return the same instance on every call.
     */
    val fetchStrategy get() = fetchLazy.value
    val countStrategy: TriggerStrategy get() = countLazy.value
    val largeCountStrategy get() = largeCountLazy.value
    val persistentCountStrategy: TriggerStrategy get() = persistentCountLazy.value
    val sizeStrategy: TriggerStrategy get() = sizeLazy.value
}

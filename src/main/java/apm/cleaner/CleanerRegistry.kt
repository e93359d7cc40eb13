/*
 * Holds shared cleaners, each built on first access and then reused; the default is the size
 * cleaner.
 */
package apm.cleaner

import com.dalveren.apm.filecache.service.clean.TriggerType
import java.util.concurrent.TimeUnit

internal object CleanerRegistry {

    val noOpCleaner: Cleaner by lazy { object : Cleaner(TriggerType.FETCH) {
        override suspend fun clean(path: String, persist: Boolean) {
            // NoOp
        }
    } }

    val olderThanThreeDays: Cleaner by lazy { CacheCleaner.createAgeCleaner(
        TriggerType.FETCH,
        TimeUnit.DAYS.toMillis(3)
    ) }

    val keepLatestTen: Cleaner by lazy { CacheCleaner.createCountCleaner(
        TriggerType.FETCH,
        10
    ) }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, widened to Long for maxSize.
     */
    val maxSize10Mb: Cleaner by lazy { CacheCleaner.createSizeCleaner(
        TriggerType.FETCH,
        10 * 1024 * 1024
    ) }

    @JvmStatic
    fun getDefaultCleaner() = maxSize10Mb
}

/*
 * Deletes entries under a path by age, cumulative size and count limits, then can remove empty
 * directories. The factory methods build Cleaner objects whose clean call chooses a listing by
 * CleanType and passes the limits to cleanFiles. cleanFiles chains lazy filters in the order age,
 * size, count, so each stage sees only what earlier stages kept. A limit left at MAX_VALUE skips
 * its stage, and deletion happens only after every filter has run.
 */
package apm.cleaner

import app.file.directorySize
import app.file.sortedFilesByTime
import app.file.traverseFirstLevelFolder
import com.dalveren.apm.filecache.service.clean.CleanType
import com.dalveren.apm.filecache.service.clean.TriggerType
import java.io.File

internal object CacheCleaner {
    /**
     * Walks bottom-up from path, path itself included. A directory whose listing returns null
     * counts as empty and is deleted.
     */
    private fun deleteEmptyDirs(path: String) {
        // Bottom-up order plus laziness means children are deleted before their parent is tested,
        // so nested empty directories go in one pass.
        File(path).walkBottomUp()
            .filter {
                it.isDirectory && (it.listFiles()?.isEmpty() != false)
            }
            .forEach { it.delete() }
    }

    fun cleanFiles(files: Sequence<File>, interval: Long, count: Int, maxSize: Long) {
        val deleteFiles = mutableListOf<File>()
        val now = System.currentTimeMillis()

        var keptSize = 0L
        var keptFiles = files
        if (interval < Long.MAX_VALUE) {
            keptFiles = keptFiles.filter {
                // An entry at least interval ms old is marked; with interval 1000, a file modified
                // exactly 1000 ms ago is deleted.
                val mark = now - it.lastModified() >= interval
                if (mark) deleteFiles.add(it)
                !mark
            }
        }

        if (maxSize < Long.MAX_VALUE) {
            keptFiles = keptFiles.filter {
                val size = it.directorySize()
                // Size is summed over kept entries in sequence order: with maxSize 10 and sizes 4,
                // 7, 3, the 7 is marked (4+7>10) but the 3 is kept (total 7), since marked entries
                // add nothing to keptSize.
                val mark = keptSize + size > maxSize
                if (mark) deleteFiles.add(it)
                else keptSize += size
                !mark
            }
        }

        keptFiles = if (count < Int.MAX_VALUE) {
            // The index counts only entries that survived the age and size stages, so count 2
            // keeps the first two survivors.
            keptFiles.withIndex()
                .filter {
                    val mark = it.index >= count
                    if (mark) deleteFiles.add(it.value)
                    !mark
                }
                .map { it.value }
        } else {
            keptFiles
        }
        // Terminal operation: runs the lazy filters above, which collect the files to delete
        keptFiles.count()

        // Deletion waits until count() has drained the sequence, so nothing is removed while the
        // filters are still reading it.
        deleteFiles.forEach {
            if (it.isFile) it.delete()
            if (it.isDirectory) it.deleteRecursively()
        }
    }

    fun cleanDirectoryAt(path: String, interval: Long, count: Int, maxSize: Long) {
        cleanFiles(File(path).traverseFirstLevelFolder(), interval, count, maxSize)
    }

    fun cleanFileAt(path: String, interval: Long, count: Int, maxSize: Long) {
        // Which entries survive depends on the order sortedFilesByTime yields, because the size
        // and count stages keep the earliest entries.
        cleanFiles(File(path).sortedFilesByTime(), interval, count, maxSize)
    }

    fun createCleaner(
        triggerType: TriggerType,
        interval: Long = Long.MAX_VALUE,
        count: Int = Int.MAX_VALUE,
        maxSize: Long = Long.MAX_VALUE,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType
    ): Cleaner {
        return object : Cleaner(triggerType) {
            override suspend fun clean(path: String, persist: Boolean) {
                // For a cleanType other than FILE or DIRECTORY nothing is deleted here, but
                // deleteEmptyDirs still runs when deleteEmptyDir is set.
                when (cleanType) {
                    CleanType.FILE -> cleanFileAt(
                        path,
                        interval,
                        count,
                        maxSize
                    )
                    CleanType.DIRECTORY -> cleanDirectoryAt(
                        path,
                        interval,
                        count,
                        maxSize
                    )
                    else -> {
                        // NoOp
                    }
                }
                if (deleteEmptyDir) deleteEmptyDirs(path)
            }
        }
    }

    fun createCountCleaner(
        triggerType: TriggerType,
        count: Int,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): Cleaner {
        // The other limits keep their MAX_VALUE defaults, so only the count stage runs; the same
        // holds for the size and age factories below.
        return createCleaner(
            triggerType,
            count = count,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }

    fun createSizeCleaner(
        triggerType: TriggerType,
        maxSize: Long,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): Cleaner {
        return createCleaner(
            triggerType,
            maxSize = maxSize,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }

    fun createAgeCleaner(
        triggerType: TriggerType,
        interval: Long,
        deleteEmptyDir: Boolean = false,
        cleanType: CleanType = CleanType.FILE
    ): Cleaner {
        return createCleaner(
            triggerType,
            interval = interval,
            deleteEmptyDir = deleteEmptyDir,
            cleanType = cleanType
        )
    }
}

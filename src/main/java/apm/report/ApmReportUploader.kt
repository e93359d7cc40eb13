/*
 * Writes network requests that do not pass as successful to per-URL file caches: reportProcess
 * skips successful ones, looks up or opens a cache location keyed by the URL, and appends the
 * process as JSON and then an end marker line.
 */
package apm.report

import androidx.annotation.WorkerThread
import app.file.writeSafely
import app.file.buildEnsuredFile
import app.filecache.CacheLocation
import app.filecache.FileCacheService
import app.gson.toDefaultJson
import apm.cleaner.CacheCleaner
import com.dalveren.apm.filecache.service.clean.TriggerType
import netprocess.NetProcessInfo
import java.io.File

object ApmReportUploader {
    /**
     * Filled lazily by getCacheFile and never cleared, so each key opens its location only once.
     */
    private val taskCache = HashMap<String, CacheLocation>()
    fun createTask(taskName: String): CacheLocation{
        return FileCacheService.open("ApmNet/$taskName", true, cleaner = CacheCleaner.createCountCleaner(TriggerType.FETCH, 3))
    }

    @WorkerThread
    fun reportProcess(process: NetProcessInfo) {
        val info = process.netInfo
        if(info.shouldSkipReport()){
            return
        }
        val file = getCacheFile(info.url)
        file.writeSafely {
            this.append(process.toDefaultJson())
            this.newLine()
            // Marks where this record ends, because records are appended one after another in the
            // same file.
            this.append("#EndRequest#")
            this.newLine()
        }
    }

    @WorkerThread
    fun getCacheFile(taskName: String): File {
        val taskLocation = taskCache[taskName] ?: createTask(taskName).also {
            taskCache[taskName] = it
        }
        return taskLocation.buildEnsuredFile("ApmNet-")
    }
}

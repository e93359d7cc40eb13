package app.filecache.strategy

import com.dalveren.apm.filecache.service.clean.TriggerType
import java.io.File

/**
 * The cache folders' clean-up rules: when a file is added to a folder, the folder keeps at most
 * [count] files, files younger than [maxAgeMillis], or at most [maxBytes] bytes (oldest go first).
 * A persistent strategy looks after persistent files only, the others after the rest.
 */
object StrategyFactory {

    fun countStrategy(triggerType: TriggerType, count: Int, persistent: Boolean = false): TriggerStrategy =
        trim(triggerType, persistent) { files -> files.dropLast(count) }

    fun ageStrategy(triggerType: TriggerType, maxAgeMillis: Long, persistent: Boolean = false): TriggerStrategy =
        trim(triggerType, persistent) { files ->
            val oldest = System.currentTimeMillis() - maxAgeMillis
            files.filter { it.lastModified() < oldest }
        }

    fun sizeStrategy(triggerType: TriggerType, maxBytes: Long, persistent: Boolean = false): TriggerStrategy =
        trim(triggerType, persistent) { files ->
            var total = files.sumOf { it.length() }
            files.takeWhile { file -> (total > maxBytes).also { total -= file.length() } }
        }

    /** [select] gets the folder's files oldest first and names those to delete. */
    private fun trim(triggerType: TriggerType, persistent: Boolean, select: (List<File>) -> List<File>): TriggerStrategy =
        object : TriggerStrategy(triggerType) {
            override suspend fun onFileAdded(path: String, persist: Boolean) {
                if (persist != persistent) return
                val files = File(path).parentFile?.listFiles { f -> f.isFile }?.sortedBy { it.lastModified() } ?: return
                select(files).forEach { it.delete() }
            }
        }
}

package config

import app.filecache.strategy.TriggerStrategy
import java.io.File

/**
 * One cache folder of the monitoring SDK (made by AppConfig2.createCacheDir): the folder itself
 * (file, directory()) and the prefix that file names are appended to (path, with a trailing
 * separator), and its clean-up rule (strategy) if it has one.
 */
class CacheDir(val file: File, val strategy: TriggerStrategy? = null) {
    val path: String
        get() = file.path + File.separator

    fun directory(): File = file
}

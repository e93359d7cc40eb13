package config

import android.content.Context
import app.filecache.strategy.TriggerStrategy
import appcontext.AppContextProvider
import java.io.File

/**
 * The monitoring SDK's view of the host: debug flag, application context and its cache folders.
 */
object AppConfig2 {

    private const val ROOT = "luban"

    @JvmStatic
    fun isDebug(): Boolean = AppContextProvider.isDebug

    @JvmStatic
    fun applicationContext(): Context =
        AppContextProvider.getContext() ?: throw IllegalStateException("LuBan context is not set")

    /**
     * The folder [name] under [root], else under the app's files folder (persist) or cache
     * folder; the folder itself is made by the caller. [strategy] is the folder's clean-up rule.
     */
    @JvmStatic
    fun createCacheDir(name: String, persist: Boolean, root: File? = null, strategy: TriggerStrategy? = null): CacheDir {
        val base = root ?: File(
            if (persist) applicationContext().filesDir else applicationContext().cacheDir, ROOT
        )
        return CacheDir(File(base, name), strategy)
    }
}

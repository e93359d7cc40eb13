/*
 * Callable object that SpearCollector registers in ModuleRegistry under ImageModuleApi; each
 * invoke registers a factory that builds ImageModuleImpl, then asks ModuleLoader for the image
 * API.
 */
package app.spear

import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.base.logger.LLog
import image.ImageModuleImpl
import spearapi.ModuleLoader
import spearapi.SpearApiRegistrar
import java.util.concurrent.Callable

internal object ImageSpearLoader : () -> Any {
    private const val TAG = "SpearHelper"

    override fun invoke(): Any {
        val className = "com.dalveren.luban.module.image.business.ImageModule"
        val factory = Callable {
            ImageModuleImpl()
        }
        SpearApiRegistrar.register(ImageModuleApi::class.java, className, factory)
        // If load still gives null after the registration just above, factory.call() builds an
        // ImageModuleImpl, so the caller gets an object either way; the debug line is written only
        // on success.
        return ModuleLoader.load(ImageModuleApi::class.java)
            ?.also {
                if (LLog.isDebug()) {
                    LLog.d(TAG, "[fetchSpear] register $className")
                }
            }
            ?: run {
                LLog.e(TAG, "[fetchSpear] empty after register, return noop")
                factory.call()
            }
    }
}

/*
 * Resolves ZallaTecModuleApi by trying ModuleLoader first, with any throwable turned into null. It
 * then falls back to the factory held in ModuleRegistry.factories under ZallaTecModuleApi.
 */
package app.spear

import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import appcontext.AppContextProvider
import spearapi.ModuleLoader
import spearapi.ModuleRegistry

object ZallaTecSpearLoader : () -> ZallaTecModuleApi? {
    override fun invoke(): ZallaTecModuleApi? {
        val registry = ModuleRegistry
        // default: impl
        return try {
            ModuleLoader.load(ZallaTecModuleApi::class.java)
        } catch (t: Throwable) {
            null
        }
            // secondary: register
            ?: if (AppContextProvider.isReady) {
                // Once the app context is ready, no factory or a result of another type throws
                // RuntimeException. Exceptions raised by the factory call are not caught here.
                registry.factories[ZallaTecModuleApi::class.java]
                    ?.invoke()
                    ?.let { it as? ZallaTecModuleApi }
                    ?: throw RuntimeException("get ${ZallaTecModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // Before the context is ready, the same lookup is tried, but any throwable or type
                // mismatch just gives null.
                try {
                    registry.factories[ZallaTecModuleApi::class.java]?.invoke() as? ZallaTecModuleApi
                } catch (t: Throwable) {
                    null
                }
            }
    }
}

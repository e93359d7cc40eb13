/*
 * Resolves PageLoadingModuleApi in two stages. It tries ModuleLoader first and turns anything it
 * throws into null, then falls back to the factory stored in ModuleRegistry.factories under
 * PageLoadingModuleApi.
 */
package app.spear

import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import appcontext.AppContextProvider
import spearapi.ModuleLoader
import spearapi.ModuleRegistry

object PageLoadingSpearLoader : () -> PageLoadingModuleApi? {
    override fun invoke(): PageLoadingModuleApi? {
        val registry = ModuleRegistry
        // default: impl
        return try {
            ModuleLoader.load(PageLoadingModuleApi::class.java)
        } catch (t: Throwable) {
            null
        }
            // secondary: register
            ?: if (AppContextProvider.isReady) {
                // Once the app context is ready, no factory or a non-PageLoadingModuleApi result
                // throws RuntimeException. Exceptions from the factory call itself also propagate.
                registry.factories[PageLoadingModuleApi::class.java]
                    ?.invoke()
                    ?.let { it as? PageLoadingModuleApi }
                    ?: throw RuntimeException("get ${PageLoadingModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // Before the context is ready, every failure here, including a cast mismatch,
                // yields null instead.
                try {
                    registry.factories[PageLoadingModuleApi::class.java]?.invoke() as? PageLoadingModuleApi
                } catch (t: Throwable) {
                    null
                }
            }
    }
}

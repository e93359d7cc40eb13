package app.apiprovider

import app.elrirel.ObroVexModuleImpl
import appcontext.AppContextProvider
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import com.dalveren.luban.api.obrovex.ObroVexModuleApi

class ObroVexApiProvider : ApiProvider<ObroVexModuleApi>() {
    override fun api(): ObroVexModuleApi {
        // ModuleLoader is tried first, and the registry factory only when loading fails or yields
        // null.
        val api = runCatching {
            ModuleLoader.load(ObroVexModuleApi::class.java)
        }.getOrNull() ?: if (AppContextProvider.isDebug) {
            // in debug, a missing implementation fails loudly so init problems are found early
            (ModuleRegistry.factories[ObroVexModuleApi::class.java] as Function0<*>?)?.invoke() as? ObroVexModuleApi
                ?: throw RuntimeException("get ${ObroVexModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            // Release swallows factory exceptions so that a broken registration falls back to the
            // default.
            runCatching {
                (ModuleRegistry.factories[ObroVexModuleApi::class.java] as Function0<*>?)?.invoke() as? ObroVexModuleApi
            }.getOrNull()
        }
        // Only reached with null in release, since debug either resolves or throws; each call then
        // creates a new ObroVexModuleImpl.
        return api ?: ObroVexModuleImpl()
    }
}

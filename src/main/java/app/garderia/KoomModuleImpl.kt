/*
 * Implements KoomModuleApi with empty methods, so watching objects and forcing dumps do nothing.
 */
package app.garderia

import com.dalveren.luban.api.koom.KoomModuleApi

class KoomModuleImpl : KoomModuleApi {

    override fun addWatchObject(obj: Any, key: String) {}

    override fun forceDump() {}
}

/*
 * Callbacks for when a module is removed or updated; an update also carries a last-modify
 * timestamp.
 */
package app.pkg.interceptor

interface  ModuleListener {
    fun onModuleRemoved(moduleId: String)
    fun onModuleUpdated(moduleId: String, lastModifyTime: Long)
}

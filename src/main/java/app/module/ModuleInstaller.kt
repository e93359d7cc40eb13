/*
 * Installs a module and exposes a TaskFactory for creating ExtendedLifecycle tasks.
 */
package app.module

interface ModuleInstaller {
    fun install()

    fun taskFactory(): TaskFactory
}

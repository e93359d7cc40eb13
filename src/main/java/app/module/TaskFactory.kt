/*
 * Creates ExtendedLifecycle tasks and exposes its own TaskProperty through PropertyHolder.
 */
package app.module

interface TaskFactory : PropertyHolder {
    fun createTask(): ExtendedLifecycle
}

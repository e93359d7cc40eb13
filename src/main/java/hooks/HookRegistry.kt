package hooks

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hooks registered by the SDK's report senders.
 */
object HookRegistry {
    private val hooks = CopyOnWriteArrayList<ReporterHook>()

    fun register(hook: ReporterHook) {
        hooks.add(hook)
    }
}

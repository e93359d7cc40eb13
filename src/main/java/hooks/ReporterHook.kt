package hooks

/**
 * Registered by each report sender when it is built; HookRegistry keeps them in build order.
 */
class ReporterHook

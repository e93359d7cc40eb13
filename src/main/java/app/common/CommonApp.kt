package app.common

/**
 * Start of the common module: its dispatchers and their pools are built here, at init, rather than
 * on the first task.
 */
object CommonApp {
    @JvmStatic
    fun initCommon() {
        AppDispatchers.defaultPool
    }
}

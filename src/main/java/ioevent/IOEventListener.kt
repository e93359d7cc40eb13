package ioevent

/**
 * Told of each file event the IO module is notified of (IOModuleApi.notifyEvent).
 */
interface IOEventListener {
    fun onIOEvent(type: Int, path: String)
}

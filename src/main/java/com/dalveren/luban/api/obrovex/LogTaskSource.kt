package com.dalveren.luban.api.obrovex

/**
 * How a remote log task reached the device.
 * The code is what the backend receives.
 */
enum class LogTaskSource(val code: Int) {
    UNKNOWN(0),
    PUSH(1),
    POLLING(2),
    RE_UPLOAD(3);

    /**
     * Whether the task comes from the SDK's own monitors (kept under a key until its files are
     * sent): pushed, polled and re-upload tasks are the server's.
     */
    fun isApmSource(): Boolean = false
}

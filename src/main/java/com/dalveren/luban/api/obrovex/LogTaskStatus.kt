package com.dalveren.luban.api.obrovex

/**
 * Where a remote log task stands, as reported back to the backend.
 * The code is what the backend receives.
 */
enum class LogTaskStatus(val code: Int) {
    UNKNOWN(0),
    CREATED(1),
    FETCHED(2),
    INCOMPLETE(3),
    FAILED(4),
    CANCELED(5),
    EXPIRED(6);
}

/*
 * Events that move the SDK between its running states: init start, init finish, run and exit.
 */
package com.dalveren.apm.core.workflow

enum class ApmRunningEvent {
    INIT_START,
    INIT_FINISH,
    RUN,
    EXIT
}

/*
 * States of the SDK's run, from not yet initialized through initializing and running to exited.
 */
package com.dalveren.apm.base.api.state

enum class ApmRunningState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    RUNNING,
    EXITED
}

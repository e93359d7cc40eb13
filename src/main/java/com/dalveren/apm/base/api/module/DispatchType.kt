package com.dalveren.apm.base.api.module

/**
 * Where a task of a module runs (see DispatcherProvider).
 */
enum class DispatchType {
    MAIN,
    IMMEDIATE,
    IO,
    COMPUTE,
    SINGLE,
    IDLE
}

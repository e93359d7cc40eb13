package com.dalveren.luban.api.block

/**
 * What blocked the main thread: a message seen by the watchdog, an input event, an idle handler.
 */
enum class BlockType {
    WATCH_DOG,
    INPUT,
    IDLE_HANDLER,
}

package com.dalveren.luban.api.memory

/**
 * The API of the Memory module, resolved through SpearCollector.
 */
interface MemoryModuleApi

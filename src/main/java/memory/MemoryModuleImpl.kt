package memory

import com.dalveren.luban.api.memory.MemoryModuleApi

/**
 * The memory module used when the real one is not in the app (MemorySpearLoader's fallback): it
 * monitors nothing.
 */
class MemoryModuleImpl : MemoryModuleApi

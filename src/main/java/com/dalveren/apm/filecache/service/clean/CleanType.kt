package com.dalveren.apm.filecache.service.clean

/** What a cleaner removes: the cache's files, or its first-level folders. */
enum class CleanType {
    FILE,
    DIRECTORY
}

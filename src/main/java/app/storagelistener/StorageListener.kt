package app.storagelistener

/**
 * What the storage module tells of the app's storage use; the module keeps one (set and read
 * through StorageModuleApi).
 */
interface StorageListener

package com.dalveren.luban.api.storage

/**
 * The API of the Storage module, resolved through SpearCollector.
 */
interface StorageModuleApi

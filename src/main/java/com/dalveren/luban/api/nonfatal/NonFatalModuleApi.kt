package com.dalveren.luban.api.nonfatal

/**
 * The API of the NonFatal module, resolved through SpearCollector.
 */
interface NonFatalModuleApi

package com.dalveren.luban.api.dreerror

/**
 * The API of the DreError module, resolved through SpearCollector.
 */
interface DreErrorModuleApi

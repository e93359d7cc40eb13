package com.dalveren.luban.api.koom

/**
 * The API of the Koom module, resolved through SpearCollector.
 */
interface KoomModuleApi

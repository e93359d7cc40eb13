package com.dalveren.luban.api.network

/**
 * The API of the Network module, resolved through SpearCollector.
 */
interface NetworkModuleApi

package com.dalveren.luban.api.fullload

/**
 * The API of the FullLoad module, resolved through SpearCollector.
 */
interface FullLoadModuleApi

package com.dalveren.luban.api.launch

/**
 * The API of the Launch module, resolved through SpearCollector.
 */
interface LaunchModuleApi

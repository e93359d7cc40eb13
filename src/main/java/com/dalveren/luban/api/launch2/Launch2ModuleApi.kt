package com.dalveren.luban.api.launch2

/**
 * The API of the Launch2 module, resolved through SpearCollector.
 */
interface Launch2ModuleApi

package com.dalveren.luban.api.block

/**
 * The API of the Block module, resolved through SpearCollector.
 */
interface BlockModuleApi

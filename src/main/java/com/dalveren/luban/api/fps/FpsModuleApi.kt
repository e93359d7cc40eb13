package com.dalveren.luban.api.fps

/**
 * The API of the Fps module, resolved through SpearCollector.
 */
interface FpsModuleApi

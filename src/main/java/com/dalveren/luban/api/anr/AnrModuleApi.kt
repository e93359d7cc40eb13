package com.dalveren.luban.api.anr

/**
 * The API of the Anr module, resolved through SpearCollector.
 */
interface AnrModuleApi

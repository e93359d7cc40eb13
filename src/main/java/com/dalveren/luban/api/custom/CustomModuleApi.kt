package com.dalveren.luban.api.custom

/**
 * The API of the Custom module, resolved through SpearCollector.
 */
interface CustomModuleApi

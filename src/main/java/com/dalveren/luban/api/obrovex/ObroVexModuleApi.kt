package com.dalveren.luban.api.obrovex

/**
 * The API of the ObroVex module, resolved through SpearCollector.
 */
interface ObroVexModuleApi

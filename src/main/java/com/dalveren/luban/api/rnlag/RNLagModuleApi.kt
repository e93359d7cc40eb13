package com.dalveren.luban.api.rnlag

/**
 * The API of the RNLag module, resolved through SpearCollector.
 */
interface RNLagModuleApi

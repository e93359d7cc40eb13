package com.dalveren.luban.api.zennetra

/**
 * The API of the ZallaTec2 module, resolved through SpearCollector.
 */
interface ZallaTec2ModuleApi

package com.dalveren.luban.api.zallatec

/**
 * The API of the ZallaTec module, resolved through SpearCollector.
 */
interface ZallaTecModuleApi

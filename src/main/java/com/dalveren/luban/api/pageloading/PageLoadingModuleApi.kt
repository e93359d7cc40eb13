package com.dalveren.luban.api.pageloading

/**
 * The API of the PageLoading module, resolved through SpearCollector.
 */
interface PageLoadingModuleApi

package com.dalveren.luban.api.applicationexit

/**
 * The API of the ApplicationExit module, resolved through SpearCollector.
 */
interface ApplicationExitModuleApi

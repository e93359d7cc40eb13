package com.dalveren.luban.api.ui

/**
 * The API of the UI module, resolved through SpearCollector.
 */
interface UIModuleApi

package com.dalveren.apm.base.activity

/**
 * The app's page state as LifecycleManager tracks it from activity callbacks.
 */
enum class PageState {
    FOREGROUND,
    TRANSITING,
    SETTLED,
    BACKGROUND
}

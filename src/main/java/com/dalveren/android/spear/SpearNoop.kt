package com.dalveren.android.spear

/**
 * Marks the do-nothing implementation used when no module implements a SpearService.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearNoop

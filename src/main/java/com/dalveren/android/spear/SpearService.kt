package com.dalveren.android.spear

/**
 * Marks an API interface whose implementation is looked up at run time through SpearLookup.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearService

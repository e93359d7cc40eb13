package com.dalveren.android.spear

/**
 * Marks a module class that implements a SpearService and is created by class name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearImpl

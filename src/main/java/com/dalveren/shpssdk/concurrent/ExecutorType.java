package com.dalveren.shpssdk.concurrent;

/**
 * The pool kinds TaskExecutor presets; FIXED takes its size from the caller and DEFAULT is the
 * one used when no executor type is current.
 */
public enum ExecutorType {
    SINGLE,
    CACHED,
    COMPUTE,
    IO,
    FIXED,
    DEFAULT
}

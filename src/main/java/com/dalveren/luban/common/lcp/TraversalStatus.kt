package com.dalveren.luban.common.lcp

/**
 * Result of one traversal pass of an LCP monitor: keep collecting, stop and unregister, or skip
 * this pass.
 */
enum class TraversalStatus {
    CONTINUE,
    STOP,
    SKIP,
}

/*
 * Lists three kinds of load action a caller can pick between.
 */
package com.dalveren.sc.offline.load

enum class LoadAction {
    CHECK_LOCAL,
    FETCH,
    ASSETS
}

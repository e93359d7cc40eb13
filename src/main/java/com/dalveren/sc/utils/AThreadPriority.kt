/*
 * Three priority levels whose ordinals rise from LOW to HIGH in declaration order.
 */
package com.dalveren.sc.utils

enum class AThreadPriority {
    LOW,
    NORMAL,
    HIGH,
}

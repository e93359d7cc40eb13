package com.dalveren.luban.common.reporter

/**
 * The outcome of one upload: DELIVERED (accepted), UNDELIVERED (not sent or rejected for now;
 * kept to retry), FAILURE (rejected for good; dropped).
 */
enum class DeliveryStatus {
    DELIVERED,
    UNDELIVERED,
    FAILURE,
}

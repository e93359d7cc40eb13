package com.dalveren.apm.base.api.params

/**
 * The push service that issued the user's push token.
 */
enum class PushTokenChannel(val value: Int) {
    FCM(1)
}

/*
 * Jsonable bridge response that carries one reminder id string.
 */
package com.dalveren.web.sdk.bridge.protocol.reminder

import com.dalveren.navigator.Jsonable

data class AddReminderResponse(val reminderId: String) : Jsonable()

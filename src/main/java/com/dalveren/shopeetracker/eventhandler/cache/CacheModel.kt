/*
 * Holds one cached event row: its database id, event type and payload.
 */
package com.dalveren.shopeetracker.eventhandler.cache

data class CacheModel(val id: Long, val type: Int, val data: String)

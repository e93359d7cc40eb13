package com.dalveren.shopeetracker.manager

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * One session per process run; each event takes the next sequence id, starting at 1.
 */
object SessionManager {

    private val sessionId: String = UUID.randomUUID().toString()

    private val sequence = AtomicLong(0)

    fun getSessionId(): String = sessionId

    fun getSequenceId(): Long = sequence.incrementAndGet()
}

/*
 * Keeps the current session id and replaces it with a new random UUID once the app has stayed in
 * the background longer than the timeout. setInBackground and recordBackgroundTime set the state
 * that checkSessionTimeout reads, all under the object's lock, and a renewal clears both
 * timestamps. Each id change is passed to every listener in the list.
 */
package app.core2

import android.text.TextUtils
import java.util.UUID
import network3.ErrorReporter
import safe.SessionListener

object SessionManager2 {

    private var listeners: MutableList<SessionListener> = mutableListOf()

    private var sessionStartTime: Long = 0

    private var lastBackgroundTime: Long = 0

    private var inBackground = false

    // 30 minutes
    private var timeoutMillis: Long = 1 * 30 * 60 * 1000

    private var sessionId: String = ""

    init {
        updateSessionId(UUID.randomUUID().toString())
    }

    fun renewSessionId() {
        updateSessionId(UUID.randomUUID().toString())

        sessionStartTime = 0
        lastBackgroundTime = 0
        ErrorReporter.log(SessionManager2::class.java.simpleName, "generate new sessionId = $sessionId")
    }

    @Synchronized
    fun checkSessionTimeout(ignoreBackground: Boolean) {
        if (ignoreBackground || inBackground) {
            val currentTimeMillis = System.currentTimeMillis()
            val needToRenewSessionId = if (TextUtils.isEmpty(sessionId)) {
                true
            } else if (lastBackgroundTime == 0L) {
                false
            } else {
                // Example: backgrounded at 1,000,000 ms and checked at 2,900,000 ms gives
                // 1,900,000 ms, over the 1,800,000 ms timeout, so the id is renewed.
                currentTimeMillis - lastBackgroundTime > timeoutMillis
            }
            ErrorReporter.log(
                SessionManager2::class.java.simpleName,
                "time = ${currentTimeMillis - lastBackgroundTime}"
            )
            if (needToRenewSessionId) {
                renewSessionId()
            }
        }
    }

    @Synchronized
    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    @Synchronized
    fun recordBackgroundTime() {
        this.lastBackgroundTime = System.currentTimeMillis()
    }

    fun updateSessionId(sessionId: String) {
        this.sessionId = sessionId
        for (listener in listeners) {
            listener.sessionIdChanged(sessionId)
        }
    }
}

/*
 * Queues React Native load-error messages and hands them out as one comma-joined string.
 * handleRnMessage accepts only type RNLC with a String payload, parses it with Gson and queues its
 * re-serialized JSON. drainErrorMessages empties the queue.
 */
package app.pageloading2

import app.rnmessage.ReactLoadErrorMessage
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import java.util.Collections
import java.util.LinkedList

object RnMsgCollector {

    private val errMessages = Collections.synchronizedList(LinkedList<String>())

    /**
     * Malformed JSON makes Gson throw, and the exception reaches the caller.
     */
    fun handleRnMessage(type: String?, msg: Any?) {
        when {
            "RNLC" == type && msg != null && msg is String ->
                Gson().fromJson(msg, ReactLoadErrorMessage::class.java).addErrMsgToQueue()
        }
    }

    fun drainErrorMessages(): String {
        val errStringBuilder = StringBuilder()
        if (errMessages.isEmpty()) {
            LLog.verbose("PAGE_LOADING_RnMsgCollector", "current rn_err_msg queue is empty")
            return ""
        }

        // Copying and clearing under the list's lock keeps messages added meanwhile from being
        // lost; two messages {a} and {b} come out as {a},{b}, without enclosing brackets.
        val backupMessages = synchronized(errMessages) {
            LinkedList(errMessages).also { errMessages.clear() }
        }

        for (i in 0 until backupMessages.size) {
            errStringBuilder.append(backupMessages[i])
            if (i != backupMessages.size - 1) {
                errStringBuilder.append(",")
            }
        }
        LLog.verbose("PAGE_LOADING_RnMsgCollector", "rn_err_msg: $errStringBuilder")
        return errStringBuilder.toString()
    }

    private fun ReactLoadErrorMessage.addErrMsgToQueue() {
        errMessages.add(Gson().toJson(this))
    }


}

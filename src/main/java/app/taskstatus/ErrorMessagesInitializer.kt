/*
 * Builds the table of error codes to messages that ErrorMessages exposes. The object is handed to
 * lazy, so it runs when messages is first read, and the result is cached.
 * PrinterManager.application must already be set by then, since every string is read through it.
 */
package app.taskstatus

import android.util.SparseArray
import print.strings.PrinterStrings
import print.sdk.PrinterManager

/**
 * Implementing the function type lets the object itself be passed to lazy with no wrapping lambda.
 */
object ErrorMessagesInitializer : () -> SparseArray<String> {
    override fun invoke(): SparseArray<String> {
        // SparseArray keeps keys sorted, so the order of the put calls below does not matter, and
        // a repeated code would replace the earlier entry.
        val messages = SparseArray<String>()

        // Each string is resolved in the locale current at build time, and the cached table does
        // not follow later locale changes.
        messages.put(10001, PrinterManager.application.getString(PrinterStrings.message_10001))
        messages.put(10002, PrinterManager.application.getString(PrinterStrings.message_10002))
        messages.put(10003, PrinterManager.application.getString(PrinterStrings.message_10003))
        messages.put(13004, PrinterManager.application.getString(PrinterStrings.message_13004))
        messages.put(10005, PrinterManager.application.getString(PrinterStrings.message_10005))
        messages.put(10006, PrinterManager.application.getString(PrinterStrings.message_10006))
        messages.put(10007, PrinterManager.application.getString(PrinterStrings.message_10007))
        messages.put(10008, PrinterManager.application.getString(PrinterStrings.message_10008))
        messages.put(10009, PrinterManager.application.getString(PrinterStrings.message_10009))
        messages.put(10010, PrinterManager.application.getString(PrinterStrings.message_10010))
        messages.put(11001, PrinterManager.application.getString(PrinterStrings.message_11001))
        messages.put(11002, PrinterManager.application.getString(PrinterStrings.message_11002))
        messages.put(12001, PrinterManager.application.getString(PrinterStrings.message_12001))
        messages.put(12002, PrinterManager.application.getString(PrinterStrings.message_12002))
        messages.put(12003, PrinterManager.application.getString(PrinterStrings.message_12003))
        messages.put(99001, PrinterManager.application.getString(PrinterStrings.message_99001))
        messages.put(13001, PrinterManager.application.getString(PrinterStrings.message_13001))
        messages.put(13002, PrinterManager.application.getString(PrinterStrings.message_13002))
        messages.put(99002, PrinterManager.application.getString(PrinterStrings.message_99002))
        messages.put(14001, PrinterManager.application.getString(PrinterStrings.message_14001))
        messages.put(13003, PrinterManager.application.getString(PrinterStrings.message_13003))
        messages.put(12004, PrinterManager.application.getString(PrinterStrings.message_12004))

        // Codes not put here give null from get.
        return messages
    }
}

/*
 * Rethrows reported errors when AppContextProvider.isDebug is true, else logs them under
 * "LuBanError"; messages are wrapped as IllegalStateException first.
 */
package app.errorreport

import appcontext.AppContextProvider
import com.dalveren.luban.base.logger.LLog

internal object ErrorReporter {
    fun report(throwable: Throwable) {
        if (AppContextProvider.isDebug) {
            throw throwable
        }
        LLog.e("LuBanError", throwable)
    }

    fun reportMessage(msg: String) {
        report(IllegalStateException(msg))
    }
}

package vs;

import androidx.annotation.StringRes;

import app.common2.ToastUtils;
import logcore.Logger2;

/**
 * Tells the user about an error the app cannot recover from by itself (for example no activity
 * to open a link): the message is shown and written to the log.
 */
public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void report(@StringRes int message) {
        Logger2.warn("ErrorLogger", ToastUtils.getAppContext().getString(message));
        ToastUtils.showResDefault(message);
    }
}

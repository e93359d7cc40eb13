package error;

import com.dalveren.sc.common.bean.Result;

import app.errors.ErrorHandler;
import logcore.Logger2;

/**
 * Reports a failed request of a screen: shows its error to the user and writes it to the log.
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void logResult(Result<?> result) {
        Logger2.logError(TAG, "" + result);
        ErrorHandler.showResultError(result);
    }

    public void logError(Throwable e) {
        Logger2.logError(TAG, "" + e);
        ErrorHandler.showError(e, false);
    }

    public void log(String message) {
        Logger2.logError(TAG, "" + message);
    }
}

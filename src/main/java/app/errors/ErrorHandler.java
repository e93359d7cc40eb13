/*
 * Turns failures into user-facing toast text of the form "code: message" and shows it. Throwables
 * go through getErrorStr, which keeps HTTP 401 silent and splits other errors into a network or a
 * server message. Server results go through showResultError, where an ignored code or a mapped
 * string resource is checked before the result's own message. Toasts are shown directly on the
 * main thread and posted to it from other threads.
 */
package app.errors;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.JsonParseException;
import com.dalveren.sc.common.bean.Result;

import app.activity.ActivityStack;
import app.core.ConfigKeys;
import app.json.AppUtils;
import toast.ToastUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import logcore.Logger2;

import retrofit2.HttpException;

public class ErrorHandler {
    /**
     * Returns "" for a 401 so callers show nothing. A HttpException with another status, or a
     * JsonParseException, counts as a server error and is logged; any other throwable, such as a
     * connection failure, counts as a network error.
     */
    public static String getErrorStr(Throwable throwable) {
        if (isUnauthorized(throwable)) {
            return "";
        }
        if (!(throwable instanceof HttpException) && !(throwable instanceof JsonParseException)) {
            return formatError(989900002, AppUtils.getString(ConfigKeys.networkError));
        }
        Logger2.warn("ErrorToast", "getErrorStr, throwable:" + throwable);
        return formatError(989900001, AppUtils.getString(ConfigKeys.serverError));
    }

    public static boolean showToast(String message, boolean isLong) {
        if (isLong) {
            ToastUtils.showLong(message);
        } else {
            ToastUtils.showShort(message);
        }
        return true;
    }

    public static void checkErrorCode(int code, String message) {
        if (code >= 980000000 && code <= 990000000) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.toString();
            }
        }
    }

    /**
     * Example: code 989900001 with message "Server error" gives "989900001: Server error";
     * checkErrorCode sees every code formatted here.
     */
    public static String formatError(int code, String message) {
        checkErrorCode(code, message);
        return code + ": " + message;
    }

    public static void showError(Throwable throwable, boolean isLong) {
        Logger2.info("NetClient", "throwable : " + throwable);
        String message = getErrorStr(throwable);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Off the main thread, fromCallable defers showToastCall until subscription, and
        // subscribeOn runs that subscription on the main thread.
        if (AppUtils.isMainThread()) {
            showToast(message, isLong);
        } else {
            // Toasts must be shown on the main thread
            Single.fromCallable(() -> showToastCall(message, isLong)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Returns true when the code needs no further handling, and -1000001 is consumed without a
     * toast. Returns false when no string resource maps the code, so the caller can fall back to
     * the server message.
     */
    public static boolean showErrorCode(int code, boolean isLong) {
        if (isIgnoredCode(code)) {
            return true;
        }
        int messageRes = getErrorMessageRes(code);
        if (messageRes == 0) {
            return false;
        }
        if (isLong) {
            ToastUtils.showLongRes(messageRes);
        } else {
            ToastUtils.showShortRes(messageRes);
        }
        return true;
    }

    /**
     * Returns true when an error was handled. Example: a failed result with retcode 5 and message
     * "Busy" has no resource match, so the toast reads "5: Busy"; a successful result or an empty
     * message returns false with no toast.
     */
    public static boolean showResultError(Result<?> result, boolean isLong) {
        if (result == null) {
            return false;
        }
        if (showErrorCode(result.retcode, isLong)) {
            return true;
        }
        if (!result.isSuccess() && !TextUtils.isEmpty(result.message)) {
            if (isLong) {
                ToastUtils.showLong(formatError(result.retcode, result.message));
            } else {
                ToastUtils.showShort(formatError(result.retcode, result.message));
            }
            return true;
        }
        return false;
    }

    // No error code is currently mapped to a message resource.
    public static int getErrorMessageRes(int code) {
        return 0;
    }

    public static boolean isIgnoredCode(int code) {
        return code == -1000001;
    }

    public static boolean isUnauthorized(Throwable throwable) {
        return throwable instanceof HttpException && ((HttpException) throwable).code() == 401;
    }

    /**
     * Wraps showToast in a method that throws Exception and returns Boolean, matching the Callable
     * that showError builds.
     */
    public static Boolean showToastCall(String message, boolean isLong) throws Exception {
        return showToast(message, isLong);
    }

    public static void showCodeRes(int code, @StringRes int messageRes) {
        showCode(code, AppUtils.getString(messageRes));
    }

    public static void showCode(int code, String message) {
        ToastUtils.showShort(formatError(code, message));
    }

    public static boolean showResultError(Result result) {
        return showResultError(result, false);
    }
}

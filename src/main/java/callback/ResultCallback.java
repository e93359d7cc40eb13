package callback;

import com.dalveren.sc.common.bean.Result;

/**
 * Receives a request's result with its tag, whether it succeeded, the error message, whether
 * errors are shown, and the caller's extra arguments.
 */
public interface ResultCallback<T> {

    void onResult(Result<T> result, Object tag, boolean success, String message, boolean showError, Object... args);
}

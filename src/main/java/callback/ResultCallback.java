package callback;

import com.dalveren.sc.common.bean.Result;

/**
 * Receives the result of one request: the result (never null when RequestCall.fillErrorResult is
 * on), the request key, whether it succeeded, its message, whether errors are to be shown, and the
 * caller's extra args.
 */
public interface ResultCallback<T> {

    void onResult(Result<T> result, Object key, boolean isSuccess, String errorMsg, boolean showError, Object... args);
}

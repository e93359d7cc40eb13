/*
 * Wraps one Retrofit call whose body is a Result<T>. Enqueue registers the call with
 * RequestManager under its tag and key and shows loading. On response or failure it hides loading,
 * turns the outcome into a single callback.onResult call, then unregisters. Deliver maps a missing
 * body into a failure that carries the error text. Two static flags decide whether canceled calls
 * still report and whether a failure Result with retcode -1 is built. Builder only collects the
 * constructor's fields.
 */
package network.request;

import android.text.Html;

import androidx.annotation.NonNull;

import app.json.AppUtils;

import callback.LoadingListener;
import callback.ResultCallback;

import com.dalveren.sc.common.bean.Result;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RequestCall<T> {
  public ResultCallback<T> callback;
  public LoadingListener listener;
  public Object tag;
  public String key;
  public boolean showError;
  public Object[] args;

  public RequestCall(
      ResultCallback<T> callback,
      LoadingListener listener,
      Object tag,
      String key,
      boolean showError,
      Object... args) {
    this.callback = callback;
    this.listener = listener;
    this.tag = tag;
    this.key = key;
    this.showError = showError;
    this.args = args;
  }

  /**
   * Global switches shared by every RequestCall: with deliverWhenCanceled true, canceled calls
   * still reach the callback; with fillErrorResult false, onResult receives a null result on
   * failure.
   */
  public static boolean deliverWhenCanceled = true;
  public static boolean fillErrorResult = true;

  public final void onStart() {
    if (listener != null) {
      listener.showLoading();
    }
  }

  public final void onFinish() {
    if (listener != null) {
      listener.hideLoading();
    }
  }

  /**
   * Without a tag nothing is tracked, so RequestLauncher.cancel cannot reach this call.
   */
  public final void register(Call call) {
    if (tag == null) {
      return;
    }
    if (call == null) {
      return;
    }
    RequestManager.getInstance().add(tag, key, call);
  }

  public final void unregister(Call call) {
    if (tag == null) {
      return;
    }
    if (call == null) {
      return;
    }
    RequestManager.getInstance().remove(tag, key, call);
  }

  public void enqueue(@NonNull Call<Result<T>> call) {
    AppUtils.requireNonNull(call);
    register(call);
    onStart();
    call.enqueue(new Callback<Result<T>>() {
      @Override
      public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        // Loading is hidden before the callback runs, on both the response and the failure path.
        onFinish();
        Result<T> body = response == null ? null : response.body();
        ResponseBody err = response == null ? null : response.errorBody();
        if (body != null) {
          deliver(body, null);
        } else {
          // No body, for example on an HTTP error status, means failure. The error body is parsed
          // as HTML and reduced to plain text, so "<p>Not found</p>" becomes "Not found"; if
          // reading fails, the IOException's message is used instead.
          String msg;
          try {
            msg = Html.fromHtml(err == null ? "" : err.string()).toString();
          } catch (IOException e) {
            msg = e.getMessage();
          }
          deliver(null, new Throwable(msg));
        }
        unregister(call);
      }

      @Override
      public void onFailure(Call<Result<T>> call, Throwable t) {
        onFinish();
        // Cancellation through RequestManager lands here. With deliverWhenCanceled false it is
        // dropped silently, but loading is still hidden and the call still unregistered.
        if (deliverWhenCanceled || !call.isCanceled()) {
          deliver(null, t);
        }
        unregister(call);
      }
    });
  }

  public final void deliver(Result<T> result, Throwable t) {
    if (callback == null) {
      return;
    }
    // A null result always reports success as false, with the throwable's message or an empty
    // string.
    if (result == null) {
      if (fillErrorResult) {
        result = new Result<>(null);
        result.retcode = -1;
        result.message = t == null ? "" : t.getMessage();
      }
      callback.onResult(result, key, false, t == null ? "" : t.getMessage(), showError, args);
    } else {
      // Success is decided by the Result's own isSuccess, not by the HTTP status.
      callback.onResult(result, key, result.isSuccess(), result.message, showError, args);
    }
  }

  /**
   * Fields default to null and false; build hands args through as the varargs array.
   */
  public static final class Builder<T> {
    public ResultCallback<T> callback;
    public LoadingListener listener;
    public Object tag;
    public String key;
    public Object[] args;
    public boolean showError;

    public RequestCall<T> build() {
      return new RequestCall<>(callback, listener, tag, key, showError, args);
    }

    public Builder<T> setCallback(ResultCallback<T> callback) {
      this.callback = callback;
      return this;
    }

    public Builder<T> setListener(LoadingListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder<T> setTag(Object tag) {
      this.tag = tag;
      return this;
    }

    public Builder<T> setKey(String key) {
      this.key = key;
      return this;
    }

    public Builder<T> setArgs(Object... args) {
      this.args = args;
      return this;
    }

    public Builder<T> setShowError(boolean showError) {
      this.showError = showError;
      return this;
    }
  }
}

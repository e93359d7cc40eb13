/*
 * Static entry points that build a RequestCall from the given pieces and enqueue it at once.
 * Launch fixes showError to false and launchWithoutListener passes no loading listener; both
 * funnel into launchFull. Cancel goes through the shared RequestManager.
 */
package network.request;

import androidx.annotation.NonNull;

import callback.LoadingListener;
import callback.ResultCallback;

import com.dalveren.sc.common.bean.Result;

import retrofit2.Call;

public final class RequestLauncher {
  public static <T> void launch(
      Object tag,
      LoadingListener listener,
      ResultCallback<T> callback,
      String key,
      @NonNull Call<Result<T>> call,
      Object... args) {
    launchFull(tag, listener, callback, key, false, call, args);
  }

  public static <T> void launchFull(
      Object tag,
      LoadingListener listener,
      ResultCallback<T> callback,
      String key,
      boolean showError,
      @NonNull Call<Result<T>> call,
      Object... args) {
    new RequestCall.Builder<T>()
        .setCallback(callback)
        .setListener(listener)
        .setTag(tag)
        .setKey(key)
        .setShowError(showError)
        .setArgs(args)
        .build()
        .enqueue(call);
  }

  public static <T> void launchWithoutListener(
      Object tag,
      ResultCallback<T> callback,
      String key,
      boolean showError,
      @NonNull Call<Result<T>> call,
      Object... args) {
    launchFull(tag, null, callback, key, showError, call, args);
  }

  /**
   * Matching is by string prefix, so tag "A" also cancels calls registered under a tag whose
   * string form is "AB".
   */
  public static void cancel(Object tag) {
    RequestManager.getInstance().cancelByTag(tag);
  }
}

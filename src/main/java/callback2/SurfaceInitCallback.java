/*
 * Reports a surface setup failure, or a result with its zoom and holder callback.
 */
package callback2;

import android.view.SurfaceHolder;

public interface SurfaceInitCallback<T> {
    void onError(Throwable error);

    void onSurfaceReady(T result, float zoom, SurfaceHolder.Callback callback);
}

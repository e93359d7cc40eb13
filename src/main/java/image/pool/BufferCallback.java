/*
 * Receives a non-null ImageProxy2 once its buffer is ready, on a worker thread.
 */
package image.pool;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public interface BufferCallback {

    @WorkerThread
    void onBufferReady(@NonNull ImageProxy2 imageProxy);
}

/*
 * Pool of fixed-size byte arrays that sends spare arrays either to a caller-supplied recycler
 * (mode 0) or to an internal bounded queue (mode 1). The mode is fixed in the constructor by
 * whether a recycler is given, and queue stays null in mode 0. preallocate runs the superclass
 * setup and then hands getMaxSize new arrays of getElementSize bytes to that destination. recycle
 * passes on only reusable arrays whose length matches the element size.
 */
package image.pool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import frame.FrameInfo;

import callback.PoolCallback;

import java.util.concurrent.LinkedBlockingQueue;

public class ByteArrayPool extends ObjectPool<byte[]> {
    /**
     * 回收模式：0 交给 recycler，1 放回 queue
     */
    public final int recycleMode;
    public LinkedBlockingQueue<byte[]> queue;
    public ByteArrayRecycler recycler;

    public ByteArrayPool(int maxByteArray, @Nullable ByteArrayRecycler recycler) {
        super(maxByteArray, byte[].class);
        if (null != recycler) {
            this.recycler = recycler;
            this.recycleMode = 0;
        } else {
            // The capacity equals maxByteArray, so offer returns false and the array is simply not
            // kept once the queue is full.
            this.queue = new LinkedBlockingQueue<>(maxByteArray);
            this.recycleMode = 1;
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (recycleMode == 1) {
            queue.clear();
        }
    }

    @Override
    public void preallocate(int factor, @NonNull FrameInfo info, @NonNull PoolCallback callback) {
        super.preallocate(factor, info, callback);

        // The size is read only after super.preallocate has run with the frame info and factor.
        int byteArraySize = getElementSize();
        for (int i = 0; i < getMaxSize(); i++) {
            if (recycleMode == 0) {
                recycler.release(new byte[byteArraySize]);
            } else {
                queue.offer(new byte[byteArraySize]);
            }
        }
    }

    @Override
    public void recycle(@NonNull byte[] byteArray, boolean reusable) {
        // An array whose length differs from the element size, say 4096 when the element size is
        // 8192, is discarded, so the pool only ever holds arrays of the current size.
        if (!reusable || byteArray.length != getElementSize()) {
            return;
        }

        if (recycleMode == 0) {
            recycler.release(byteArray);
        } else {
            queue.offer(byteArray);
        }
    }

    public interface ByteArrayRecycler {

        void release(@NonNull byte[] byteArray);
    }
}

/*
 * A one-way flag shared across threads: markTriggered atomically sets it and returns the previous
 * value, so only the first caller gets false.
 */
package app.core3;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 状态保护基类，一旦状态改变则不能再重新修改
 */
public abstract class TriggerGuard {
    @NonNull
    public final AtomicBoolean triggered = new AtomicBoolean(false);

    public boolean markTriggered() {
        return triggered.getAndSet(true);
    }

    public boolean isTriggered() {
        return triggered.get();
    }
}

/*
 * Static hooks, one per DefaultLifecycleObserver callback from create to destroy, each taking the
 * observer and its owner.
 */
package lifecycle2;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

// 生命周期回调的空实现
public final class LifecycleObserversKt {
    /**
     * Neither argument is read, so a null observer is accepted here; the owner is only annotated
     * as non-null, not checked.
     */
    public static void bindOnCreate(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnStart(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnResume(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnPause(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnStop(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnDestroy(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }
}

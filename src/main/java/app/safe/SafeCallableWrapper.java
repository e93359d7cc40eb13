/*
 * Wraps a SafeCallable so that call() goes through SafeCallables.invokeSafely. invokeSafely calls
 * back safeCall() to run the delegate and turns any Throwable into a logged null.
 */
package app.safe;

import com.dalveren.shopeetracker.interfaces.SafeCallable;

public final class SafeCallableWrapper implements SafeCallable {
    public final SafeCallable delegate;

    public SafeCallableWrapper(SafeCallable delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object call() {
        return SafeCallables.invokeSafely(this);
    }

    @Override
    public final Object safeCall() {
        return this.delegate.call();
    }
}

package app.lifecycle;

import android.content.ComponentCallbacks2;
import android.content.Context;

/**
 * A part of the app that the init graph switches on (onEnabledChanged with the application) and
 * that is registered for the application's configuration and memory callbacks. A higher priority
 * is started earlier.
 */
public interface ComponentListener extends ComponentCallbacks2 {
    void onEnabledChanged(Context context, boolean enable);

    int priority();
}

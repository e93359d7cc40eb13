package activity;

import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * The floating window shown over the app's pages (the translation overlay); dismiss() takes it
 * off the screen.
 */
public final class FloatingManager {
    private static final FloatingManager INSTANCE = new FloatingManager();

    private WeakReference<View> floatingView;

    public static FloatingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void dismiss() {
        View view = floatingView == null ? null : floatingView.get();
        floatingView = null;
        if (view != null && view.isAttachedToWindow()) {
            ((WindowManager) view.getContext().getSystemService(android.content.Context.WINDOW_SERVICE))
                    .removeView(view);
        }
    }
}

package click;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Click listeners that take one click of a quick burst: a second click on the same view within
 * {@link #MIN_INTERVAL_MS} of the last one handed on is dropped.
 */
public final class ClickListeners {
    public static final long MIN_INTERVAL_MS = 500;

    private ClickListeners() {
    }

    @Nullable
    public static View.OnClickListener wrap(@Nullable final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new View.OnClickListener() {
            private long lastClick = -MIN_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < MIN_INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        };
    }
}

package app.json;

import android.view.View;

/**
 * Resets the transient state of views.
 */
public final class AppState {

    /**
     * Clears the pressed, selected and focused state, so the view looks as it did before the user
     * touched it.
     */
    public static void resetViewState(View view) {
        view.setPressed(false);
        view.setSelected(false);
        view.clearFocus();
    }
}

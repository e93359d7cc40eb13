/*
 * Hides the soft keyboard for a view's window, either at once or, when DeviceInfo asks for it,
 * after a 50 ms post to the view. Any exception is logged rather than thrown.
 */
package app.json;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import logcore.Logger2;

public class KeyboardUtils {
    public static void hideKeyboard(@NonNull View editText) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without an input method service there is nothing to hide.
            if (inputMethodManager == null) {
                return;
            }
            if (DeviceInfo.shouldDelayKeyboardHide()) {
                // The delayed hide runs later on the view's message queue and reads the window
                // token at that time, not at call time.
                editText.postDelayed(() -> {
                    hideKeyboardNow(inputMethodManager, editText);
                }, 50L);
            } else {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger2.logException("hideSoftKeyBoard() error:", e);
        }
    }

    public static void hideKeyboardNow(InputMethodManager inputMethodManager, View editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

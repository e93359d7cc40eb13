/*
 * Hands out builders that share one lazily created InputPopup for the activity. Each builder
 * starts with the validator held at newBuilder time, so later changes reach only later builders.
 */
package app.popup2;

import android.app.Activity;

public class InputPopupFactory {

    public InputPopup popup;
    public Activity activity;
    public InputValidator validator;

    public InputPopupFactory(Activity activity) {
        this.activity = activity;
    }

    public InputPopup.PopupBuilder newBuilder() {
        if (popup == null) {
            popup = new InputPopup(activity);
        }
        return new InputPopup.PopupBuilder(popup).setValidator(this.validator);
    }

    public interface InputValidator {
        boolean validate(String value);
    }

}

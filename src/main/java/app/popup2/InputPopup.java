/*
 * Shows a popup with a single text field, built up through PopupBuilder and applied by display,
 * which binds every builder value onto the inflated views, dims the background and then focuses
 * the field and opens the keyboard. Typing, the clear button, the confirm and submit views and the
 * keyboard's action key all feed one path: updateButtonsEnabled decides whether the buttons are
 * enabled and submit trims the text and hands it to the validator. The validator, allowEmpty and
 * autoDismiss fields hold that state between binds. Every dismiss listener is wrapped so the
 * background dimming is undone before the caller's listener runs.
 */
package app.popup2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.popup.ActivityPopupWindow;
import app.text.TextWatcherListener;

import app.core.DialogStyles;
import app.core.ViewIds;

import app.json.KeyboardUtils;
import app.json.UiUtils;

/**
 * 文本输入框
 */
public class InputPopup extends ActivityPopupWindow {

    public TextView titleView;
    public View messageDivider;
    public TextView messageView;
    public TextView noticeView;
    public View backgroundView;
    public ImageView closeButton;
    public FrameLayout containerLayout;
    public TextView secondaryButton;
    public View secondaryDivider;
    public TextView confirmButton;
    public TextView linkButton;
    public TextView submitButton;
    public EditText inputField;
    public ImageView helpButton;
    public ImageView clearButton;
    public TextView tipView;
    public RelativeLayout cancelLayout;
    public float dimAmount = 0.7f;
    public InputPopupFactory.InputValidator validator;
    public boolean autoDismiss;
    public boolean allowEmpty = false;

    public InputPopup(Activity activity) {
        super(activity, DialogStyles.inputLayout, -1, -2);

        //初始化焦点和模式
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // INPUT_METHOD_NEEDED lets the popup receive the soft keyboard, and ADJUST_RESIZE resizes
        // the window so the field stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        titleView = (TextView) findContentView(ViewIds.title);
        closeButton = (ImageView) findContentView(ViewIds.close);
        messageView = (TextView) findContentView(ViewIds.message);
        messageDivider = findContentView(ViewIds.messageDivider);
        noticeView = (TextView) findContentView(ViewIds.notice);
        inputField = (EditText) findContentView(ViewIds.input);
        clearButton = (ImageView) findContentView(ViewIds.clear);
        helpButton = (ImageView) findContentView(ViewIds.help);
        tipView = (TextView) findContentView(ViewIds.tip);
        confirmButton = (TextView) findContentView(ViewIds.confirm);
        secondaryButton = (TextView) findContentView(ViewIds.secondary);
        secondaryDivider = findContentView(ViewIds.secondaryDivider);
        containerLayout = (FrameLayout) findContentView(ViewIds.container);
        submitButton = (TextView) findContentView(ViewIds.submit);
        cancelLayout = (RelativeLayout) findContentView(ViewIds.cancelLayout);
        linkButton = (TextView) findContentView(ViewIds.link);
        backgroundView = findContentView(ViewIds.background);

        // Default handlers; bindBuilder later replaces the close and confirm handlers with ones
        // that also run the builder's callbacks.
        closeButton.setOnClickListener(this::onBackClicked);
        clearButton.setOnClickListener(this::onClearClicked);
        confirmButton.setOnClickListener(this::onConfirmViewClicked);
        containerLayout.setOnClickListener(this::onSubmitClicked);
        // Keeps the enabled state of the clear, confirm and submit views in step with each edit,
        // including the programmatic setText calls in bindBuilder and submit.
        inputField.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonsEnabled(s);
            }
        });
        //设置软键盘动作
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // DONE is the action the keyboard shows, but handleEditorAction also accepts SEND, NEXT
        // and a hardware Enter key.
        inputField.setOnEditorActionListener(this::handleEditorAction);
    }

    /**
     * Collects display options for one popup; title, message and hint are resolved to text at once
     * through the popup's activity, while setCancelable acts on the popup directly instead of
     * being stored.
     */
    public static class PopupBuilder {
        public InputPopup popup;
        public CharSequence title = null;
        public CharSequence message = null;
        @ColorInt
        public int titleColor = 0;
        @ColorInt
        public int messageColor = 0;
        public int messageGravity = 0;
        public Drawable icon = null;
        public CharSequence notice = null;
        public CharSequence tip = null;
        public CharSequence inputText = null;
        public CharSequence hint = null;
        public CharSequence secondaryText = null;
        public CharSequence confirmText = null;
        public boolean clearable = false;
        public boolean showConfirm = false;
        public boolean showContent = false;
        public boolean allCaps = false;
        public boolean showCancel = false;
        public boolean inputEnabled = true;
        public ActionCallback confirmCallback;
        public ActionCallback closeCallback;
        public PopupWindow.OnDismissListener dismissListener;
        public View.OnClickListener helpClickListener;
        public View.OnClickListener linkClickListener;
        public View.OnClickListener secondaryClickListener;
        public InputPopupFactory.InputValidator validator;
        public float dimAmount = 0.7f;
        public boolean allowEmptyInput = false;
        public boolean showHelp = false;
        public boolean autoDismiss = false;

        public PopupBuilder(@NonNull InputPopup popup) {
            this.popup = popup;
        }

        public InputPopup show() {
            popup.display(this);
            return popup;
        }

        public PopupBuilder setValidator(InputPopupFactory.InputValidator validator) {
            this.validator = validator;
            return this;
        }

        public PopupBuilder setTitle(@StringRes int titleId) {
            this.title = popup.getActivity().getText(titleId);
            return this;
        }

        public PopupBuilder setClearable(boolean clearable) {
            this.clearable = clearable;
            return this;
        }

        public PopupBuilder setMessage(@StringRes int messageId) {
            this.message = popup.getActivity().getText(messageId);
            return this;
        }

        public PopupBuilder setAllCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        public PopupBuilder setHint(@StringRes int hintId) {
            this.hint = popup.getActivity().getText(hintId);
            return this;
        }

        /** Whether a touch outside the popup closes it. */
        public PopupBuilder setCancelable(boolean cancelable) {
            popup.setOutsideTouchable(cancelable);
            return this;
        }

        /** true: the popup closes after each submitted input, whatever the validator answers. */
        public PopupBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Applies every builder value to the views, so a rebind fully replaces the previous one:
     * optional texts left null hide their views, and null listeners clear the handlers set before.
     */
    public void bindBuilder(PopupBuilder builder) {
        titleView.setText(builder.title);
        // A color of 0 means keep the color the layout already gives the view.
        if (builder.titleColor != 0) {
            titleView.setTextColor(builder.titleColor);
        }

        if (builder.message == null) {
            messageView.setVisibility(View.GONE);
            messageDivider.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageDivider.setVisibility(View.VISIBLE);
            messageView.setText(builder.message);
            if (builder.messageColor != 0) {
                messageView.setTextColor(builder.messageColor);
            }
        }

        if (builder.notice == null) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(builder.notice);
        }

        if (builder.tip == null) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(builder.tip);
            // The tip reuses the message color and gravity; the builder has no separate fields for
            // them.
            if (builder.messageColor != 0) {
                tipView.setTextColor(builder.messageColor);
            }
            if (builder.messageGravity != 0) {
                tipView.setGravity(builder.messageGravity);
            }
        }

        if (builder.secondaryText == null) {
            secondaryButton.setVisibility(View.GONE);
            secondaryDivider.setVisibility(View.GONE);
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryDivider.setVisibility(View.VISIBLE);
            secondaryButton.setText(builder.secondaryText);
            // Only bound while the secondary text is shown, so a hidden secondary button keeps
            // whatever handler it had.
            secondaryButton.setOnClickListener(builder.secondaryClickListener);
        }

        closeButton.setOnClickListener(v -> onCloseClicked(builder, v));

        if (builder.confirmText != null) {
            confirmButton.setText(builder.confirmText);
        }
        confirmButton.setOnClickListener(v -> onConfirmClicked(builder, v));
        confirmButton.setVisibility(builder.showConfirm ? View.VISIBLE : View.GONE);

        containerLayout.setVisibility(builder.showContent ? View.VISIBLE : View.GONE);

        clearButton.setVisibility(builder.clearable ? View.VISIBLE : View.GONE);
        helpButton.setVisibility(builder.showHelp ? View.VISIBLE : View.GONE);
        helpButton.setOnClickListener(builder.helpClickListener);
        linkButton.setOnClickListener(builder.linkClickListener);
        cancelLayout.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);

        if (builder.allCaps) {
            // setFilters replaces the whole filter array, so a rebind without allCaps removes an
            // AllCaps filter left from an earlier bind.
            inputField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        } else {
            inputField.setFilters(new InputFilter[0]);
        }

        this.dimAmount = builder.dimAmount;

        inputField.setHint(builder.hint);
        // setText fires the text watcher before allowEmpty is updated below, so the explicit
        // updateButtonsEnabled call further down is what settles the final enabled state.
        inputField.setText(builder.inputText);
        inputField.setEnabled(builder.inputEnabled);

        if (builder.icon != null) {
            backgroundView.setBackground(builder.icon);
        }

        setValidator(builder.validator);
        allowEmpty = builder.allowEmptyInput;
        autoDismiss = builder.autoDismiss;

        updateButtonsEnabled(inputField.getText());

        // Goes through the override below, so even a null listener is wrapped and the dimming is
        // still reset on dismiss.
        setOnDismissListener(builder.dismissListener);
    }

    /**
     * Dismisses first, then runs the optional close callback.
     */
    private void onCloseClicked(PopupBuilder popupBuilder, View view) {
        dismiss();
        if (popupBuilder.closeCallback != null) {
            popupBuilder.closeCallback.onAction();
        }
    }

    /**
     * The confirm callback runs after submit whether or not submit passed the input or dismissed
     * the popup.
     */
    private void onConfirmClicked(PopupBuilder popupBuilder, View view) {
        submit();
        if (popupBuilder.confirmCallback != null) {
            popupBuilder.confirmCallback.onAction();
        }
    }

    /**
     * bindBuilder must run first because it copies the builder's dimAmount used by
     * setBackgroundAlpha.
     */
    public void display(PopupBuilder builder) {
        bindBuilder(builder);
        setBackgroundAlpha(dimAmount);
        setFocusable(true);
        showDeferred();
        // Focus and keyboard are requested 50 ms later on the field's message queue rather than
        // inline.
        inputField.postDelayed(this::focusInput, 50);
        if (!builder.inputEnabled) {
            KeyboardUtils.hideKeyboard(inputField);
        }
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    private void onClearClicked(View view) {
        inputField.setText("");
    }

    private void onConfirmViewClicked(View view) {
        submit();
    }

    private void focusInput() {
        inputField.requestFocus();
        // Places the cursor after any preset text.
        inputField.setSelection(inputField.getText().length());
        UiUtils.showSoftKeyboard(inputField);
    }

    private void onSubmitClicked(View view) {
        submit();
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returns true only for the listed actions, consuming them; other actions fall through to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submit();
            return true;
        }
        return false;
    }

    /**
     * Buttons are enabled when empty input is allowed or the field has any character; for example
     * with allowEmpty false, "" disables them while "  " enables them, and submit then passes ""
     * to the validator after trimming.
     */
    public final void updateButtonsEnabled(CharSequence text) {
        boolean enableButtons = allowEmpty || !TextUtils.isEmpty(text);
        clearButton.setEnabled(enableButtons);
        confirmButton.setEnabled(enableButtons);
        submitButton.setEnabled(enableButtons);
    }

    /**
     * Submits only when empty input is allowed or the field has text. The value is trimmed and the
     * field is cleared before the validator runs. The popup dismisses and hides the keyboard only
     * when there is no validator, it returns true or the builder set autoDismiss; otherwise it stays
     * open with an empty field.
     * For example, "  ab " reaches the validator as "ab".
     */
    public final void submit() {
        if (allowEmpty || !TextUtils.isEmpty(inputField.getText())) {
            String value = inputField.getText().toString().trim();
            // Clearing fires the text watcher, which disables the buttons again unless allowEmpty
            // is set.
            inputField.setText("");
            if (validator == null || validator.validate(value) || autoDismiss) {
                dismiss();
                UiUtils.hideSoftKeyboard(inputField);
            }
        }
    }

    public void setValidator(InputPopupFactory.InputValidator validator) {
        this.validator = validator;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Every listener is wrapped, so the dimming reset does not depend on the caller passing
        // one.
        super.setOnDismissListener(new DismissListenerWrapper(onDismissListener));
    }

    /**
     * Restores full background alpha, then forwards to the caller's listener when there is one.
     */
    public class DismissListenerWrapper implements OnDismissListener {
        public OnDismissListener listener;

        public DismissListenerWrapper(OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDismiss() {
            setBackgroundAlpha(1f);
            if (listener != null) {
                listener.onDismiss();
            }
        }

    }
}

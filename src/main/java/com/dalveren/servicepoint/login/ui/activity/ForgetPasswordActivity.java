/*
 * Implements a forgot-password screen. A caller starts it with an optional prefilled email and a
 * from-login flag; onCreate reads those extras, wires the input listeners, then sets up the send
 * button state, loading callbacks and error dialog. Pressing send checks the email format locally
 * and shows the dialog if it does not match; otherwise it calls the reset API, whose callback
 * stores the success time, shows a toast and finishes. That stored time is shared across launches
 * through CacheStores, so reopening within a minute restarts a countdown that keeps sending
 * disabled. Result codes are set only when the from-login flag is true.
 */
package com.dalveren.servicepoint.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.ActivityUtils;
import app.json.UiUtils;
import app.common2.ToastUtils;
import app.servicepoint.CacheStores;
import app.text.TextWatcherListener;

import res.LayoutIds;
import res.StringRes2;
import res.ViewIds;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.login.databinding.LoginActivityForgetPasswordBinding;

import dialog.LayoutDialog;

import login.api.LoginApiHelper;

import logcore.Logger2;

import callback.LoadingListener;

import java.util.regex.Pattern;

/**
 * Màn hình "QUÊN MẬT KHẨU".
 * Cho phép người dùng nhập email để yêu cầu gửi mật khẩu mới; email sai định dạng thì hiện hộp thoại báo lỗi.
 */
public class ForgetPasswordActivity extends BaseActivity<LoginActivityForgetPasswordBinding> implements
        View.OnClickListener {
    /**
     * Tick period of the resend countdown in milliseconds; onTick turns the remaining time into
     * whole seconds.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private static final String KEY_PRESET_EMAIL = "need_send_new_pwd_email";
    private static final String KEY_FROM_LOGIN = "from_login";

    /**
     * Created in initView and passed to the reset request, so the send button is disabled and
     * shows a refresh state during the call.
     */
    public LoadingListener loadingListener;
    /**
     * Built in initView and shown by sendNewPassword, so initView must run before any send click.
     */
    public LayoutDialog dialog;
    public boolean fromLogin;
    public String presetEmail;
    /**
     * Epoch millis of the last successful send, read from the cache; it is 0 when nothing has been
     * stored.
     */
    public long lastSendTime;
    /**
     * While true, updateSendButton keeps the button disabled; only the timer's onFinish clears it.
     */
    public boolean countingDown;
    public CountDownTimer countDownTimer;
    /**
     * Reused buffer for the countdown label, emptied on every tick.
     */
    public StringBuilder countdownText = new StringBuilder();

    /**
     * Navigates to ForgetPasswordActivity.
     * @param context Calling scope.
     * @param email Email to prefill, may be empty.
     * @param fromLogin True if opened from the login screen; a result is only set in that case.
     * @param requestCode Request code for the result.
     */
    public static void launch(Context context, String email, boolean fromLogin,
                              int requestCode) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        // The extra is only added for a non-empty email, so initIntent reads null and initView
        // skips prefilling.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(KEY_PRESET_EMAIL, email);
        }

        intent.putExtra(KEY_FROM_LOGIN, fromLogin);
        ActivityUtils.startActivityForResult(context, intent, requestCode);
    }

    public final void startCountDown(long millisInFuture) {
        // Counts down from millisInFuture, relabelling the send button each second and restoring
        // its plain label and enabled state at the end.
        this.countDownTimer = new CountDownTimer(millisInFuture, (long) COUNT_DOWN_INTERVAL) {
            @Override
            public void onFinish() {
                ForgetPasswordActivity.this.binding.pdaText.setText(
                        ForgetPasswordActivity.this.getString(StringRes2.send_new_password));
                // Must be cleared before updateSendButton runs, or the button would stay disabled
                // after the countdown ends.
                ForgetPasswordActivity.this.countingDown = false;
                ForgetPasswordActivity.this.updateSendButton();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, millisUntilFinished of 39800 gives the send label followed by
                // "(39)", because integer division drops the remainder.
                ForgetPasswordActivity.this.countdownText.setLength(0);
                ForgetPasswordActivity.this.countdownText.append(
                        ForgetPasswordActivity.this.getString(StringRes2.send_new_password));
                ForgetPasswordActivity.this.countdownText.append("(")
                        .append(millisUntilFinished / 1000L).append(")");
                ForgetPasswordActivity.this.binding.pdaText.setText(
                        ForgetPasswordActivity.this.countdownText.toString());
            }
        }.start();
    }

    public final void updateSendButton() {
        // The text is not trimmed here, so whitespace-only input enables the button;
        // sendNewPassword's format check then rejects it.
        if (!this.countingDown && !TextUtils
                .isEmpty(this.binding.accountInput.getText().toString())) {
            this.binding.pdaText.setEnabled(true);
        } else {
            this.binding.pdaText.setEnabled(false);
        }

    }

    public final void finishWithResult() {
        if (this.fromLogin) {
            // A result is set only when opened from login.
            this.setResult(RESULT_CANCELED);
        }

        this.finish();
    }

    public final void setupListeners() {
        // Interactive input listeners
        this.binding.backIcon.setOnClickListener(this);
        this.binding.accountInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        String text = ForgetPasswordActivity.this.binding.accountInput
                                .getText().toString().trim();
                        // The icon is shown only while the field is focused and holds non-blank
                        // text.
                        if (hasFocus && !TextUtils.isEmpty(text)) {
                            ForgetPasswordActivity.this.binding.backIcon
                                    .setVisibility(View.VISIBLE);
                        } else {
                            ForgetPasswordActivity.this.binding.backIcon.setVisibility(View.GONE);
                        }

                    }
                });
        this.binding.accountInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (ForgetPasswordActivity.this.binding.accountInput.hasFocus()
                        && !TextUtils.isEmpty(editable.toString())) {
                    ForgetPasswordActivity.this.binding.backIcon.setVisibility(View.VISIBLE);
                } else {
                    ForgetPasswordActivity.this.binding.backIcon.setVisibility(View.GONE);
                }

                // Called on every edit, so typing or clearing text toggles the button, subject to
                // any running countdown.
                ForgetPasswordActivity.this.updateSendButton();
            }
        });
        this.binding.pdaText.setOnClickListener(this);
        this.binding.titleBar.setOnBackClickListener(this);
    }

    /**
     * Shows the error dialog if the entered email is malformed, otherwise requests a new password.
     */
    public final void sendNewPassword() {
        // Clearing focus also fires the focus listener, which hides the icon.
        this.binding.accountInput.clearFocus();
        UiUtils.resetViewState(this.binding.accountInput);
        String email = this.binding.accountInput.getText().toString();
        if (!Pattern.compile(
                        "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?")
                .matcher(email).matches()) {
            Logger2.track("UserId login type send new pwd");
            this.dialog.show();
        } else {
            // The lambda forwards every callback argument to handleSendResult on this activity.
            LoginApiHelper.requestPasswordReset(this, this.loadingListener,
                    (result, data, success, message, extra, args) -> {
                        this.handleSendResult(result, data, success, message, extra, args);
                    }, email);
        }

    }

    private void handleSendResult(Result result, Object data, boolean success,
                                  String message, boolean extra, Object[] args) {
        if (success) {
            // Persisting the time lets a later initView work out the remaining lock even after
            // this screen has finished.
            CacheStores.getServicePointStore().putLong("last_success_send_new_pwd",
                    System.currentTimeMillis());
            ToastUtils.showResDefault(StringRes2.send_new_password_success);
            if (this.fromLogin) {
                // Set only when opened from login.
                this.setResult(RESULT_OK);
            }

            this.finish();
        } else {
            // On failure the screen stays open and no time is stored, so no countdown starts.
            BizUiUtils.showResultToast(result, message);
        }

    }

    public final void initIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }

        // Uses the same key string as KEY_PRESET_EMAIL, which launch writes.
        this.presetEmail = intent.getStringExtra("need_send_new_pwd_email");
        // Defaults to false when the extra is absent, in which case no result code is set on exit.
        this.fromLogin = intent.getBooleanExtra(KEY_FROM_LOGIN, false);
    }

    public final void initView() {
        // A default of 0 makes the remaining time computed below negative, so no lock applies.
        this.lastSendTime = CacheStores.getServicePointStore()
                .getLong("last_success_send_new_pwd", 0L);
        if (!TextUtils.isEmpty(this.presetEmail)) {
            this.binding.accountInput.setText(this.presetEmail);
        }

        this.loadingListener = new LoadingListener() {
            @Override
            public void showLoading() {
                ForgetPasswordActivity.this.binding.pdaText.setEnabled(false);
                ForgetPasswordActivity.this.binding.pdaText.setRefreshing(true);
            }

            @Override
            public void hideLoading() {
                ForgetPasswordActivity.this.binding.pdaText.setEnabled(true);
                ForgetPasswordActivity.this.binding.pdaText.setRefreshing(false);
            }
        };
        // Sending is locked for one minute after the last successful send
        long remaining = 60000L - (System.currentTimeMillis() - this.lastSendTime);
        // For example, a send 20 s ago gives 60000 - 20000 = 40000, a 40-second countdown. A send
        // 59.5 s ago leaves 500, which is not above 1000, so the button is not locked.
        if (remaining > 1000L) {
            this.countingDown = true;
            this.startCountDown(remaining);
        }

        // Runs after countingDown is set, so a prefilled email does not enable the button during
        // the lock.
        this.updateSendButton();
        // A tip-layout dialog reporting a bad email format; its confirm button only dismisses it.
        this.dialog = (new LayoutDialog(this, LayoutIds.dialog_tip))
                .setText2(ViewIds.tv_dialog_title, this.getString(StringRes2.email_format_error_title))
                .setText2(ViewIds.tv_dialog_confirm, this.getString(StringRes2.confirm))
                .setText2(ViewIds.tv_dialog_content, this.getString(StringRes2.email_format_error_content))
                .setVisibility2(ViewIds.tv_dialog_content, View.VISIBLE)
                .setClickListener(ViewIds.tv_dialog_confirm, (view) -> {
                    this.dialog.dismiss();
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from views with any other id are ignored.
        if (view.getId() == ViewIds.iv_title_back) {
            this.finishWithResult();
        } else if (view.getId() == ViewIds.login_notice) {
            this.sendNewPassword();
        } else if (view.getId() == ViewIds.sider_back) {
            // Clearing the text fires the text watcher, which hides the icon and disables the
            // button.
            this.binding.accountInput.setText("");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run before initView, which reads presetEmail. setupListeners also runs
        // first, so the prefilled setText triggers the text watcher.
        this.initIntent();
        this.setupListeners();
        this.initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if a countdown was started; cancelling it stops later ticks from
        // touching the views after destroy.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

    }

    @Override
    @NonNull
    public LoginActivityForgetPasswordBinding createBinding() {
        // Inflated from the activity's own layout inflater and returned to the base class.
        return LoginActivityForgetPasswordBinding.inflate(this.getLayoutInflater());
    }
}

/*
 * Runs a reset-password screen that takes two password entries and checks them against the old
 * password passed in when the screen was opened. It then sends the old and new passwords, both
 * encrypted, to a change-password call. start packs the user's name, id, old password and display
 * name into intent extras. onCreate reads them back in initIntent before initView wires the
 * inputs, icons, exit dialog and loading listener, because the user label is built from those
 * fields. On a successful reply the account is saved, the login screen is closed and home opens;
 * on either outcome the timing phase begun at submit is ended and reported.
 */
package com.dalveren.servicepoint.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import resources.DrawableRes2;
import resources.StringRes2;
import resources.ViewIds;
import resources.LayoutIds;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.login.databinding.LoginActivityResetPwdBinding;
import com.dalveren.servicepoint.login.sla.LoginUXMonitorHolder;

import account.AccountStore;
import login.api.LoginApiHelper;
import dialog.LayoutDialog;
import callback.LoadingListener;
import logcore.Logger2;
import app.router.Router2;
import app.activity.ActivityStack;
import app.common2.ToastUtils;
import app.json.ActivityUtils;
import app.json.CryptoUtils;
import validation.InputValidator;
import app.text.TextWatcherListener;

public class ResetPwdActivity extends BaseActivity<LoginActivityResetPwdBinding> {

    /**
     * initIntent fills these from intent extras; userId stays 0 and the strings stay null when an
     * extra is absent.
     */
    public long userId;
    public String userName;
    public String oldPassword;
    public String displayName;
    /**
     * The exit confirmation is built once in initView, and its confirm button finishes the screen
     * without submitting.
     */
    public LayoutDialog dialog;
    public LoadingListener refreshListener;

    /**
     * This is the callback body for changePassword. newPassword arrives already encrypted from
     * submitReset, so saveAccount stores that encrypted value. Only ok decides the branch;
     * payload, aBoolean and otherData are not read.
     */
    private void onResetResult(String newPassword,
                               LoginUXMonitorHolder.Phase phase,
                               Result result,
                               Object payload,
                               boolean ok,
                               String msg,
                               boolean aBoolean,
                               Object[] otherData) {
        Logger2.info(
                "ResetPwdActivity",
                "success " + ok
        );

        if (ok) {
            ToastUtils.showResDefault(StringRes2.resetPwdSuccess);

            AccountStore.getInstance()
                    .saveAccount(userName, newPassword, userId);

            ActivityStack.getInstance().finishActivity(LoginActivity.class);

            Router2.navigate("/home/HomeActivity");
            finish();

            // Code 0 marks success, while the failure branch records the server retcode instead;
            // both use 200 as the first value.
            phase.setCode(200, 0);
        } else {
            BizUiUtils.showResultToast(result, msg);
            phase.setCode(200, result.retcode);
        }

        // Runs on both outcomes: ends the phase begun in submitReset, reports that phase, then
        // reports all collected phases.
        phase.end();
        LoginUXMonitorHolder monitor = LoginUXMonitorHolder.INSTANCE;
        monitor.reportPhase(phase, true);
        monitor.reportFullPhases();
    }

    public static void start(Context context,
                            String userName,
                            long userId,
                            String oldPassword,
                            String displayName) {
        final Intent intent = new Intent(context, ResetPwdActivity.class);

        // These extra keys must match the ones initIntent reads.
        intent.putExtra("extra_user_name", userName);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_user_old_pwd", oldPassword);
        intent.putExtra("extra_user_display_name", displayName);

        ActivityUtils.startActivityAndFinish(context, intent, false);
    }

    @Override
    @NonNull
    public LoginActivityResetPwdBinding createBinding() {
        return LoginActivityResetPwdBinding.inflate(getLayoutInflater());
    }

    private void onSubmitClick(View view) {
        submitReset();
    }

    private void clearNewPwdInput(View view) {
        binding.passwordInput.setText("");
    }

    private void clearConfirmInput(View view) {
        binding.confirmInput.setText("");
    }

    private void toggleNewPwdVisibility(View view) {
        togglePasswordVisibility(
                binding.iconSecond,
                binding.passwordInput
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
    }

    public final void initIntent() {
        final Intent intent = getIntent();
        // Without an intent all four fields keep their defaults, so submitReset later sees a null
        // oldPassword.
        if (intent == null) {
            return;
        }

        userId = intent.getLongExtra("extra_user_id", 0L);
        userName = intent.getStringExtra("extra_user_name");
        oldPassword = intent.getStringExtra("extra_user_old_pwd");
        displayName = intent.getStringExtra("extra_user_display_name");
    }

    public final void initView() {
        // Both the title and the confirm button show the confirm string; cancel only dismisses the
        // dialog, while confirm leaves the screen.
        dialog = new LayoutDialog(this, LayoutIds.dialogCommon)
                .setText2(ViewIds.dialogContent, getString(StringRes2.exitResetTip))
                .setText2(ViewIds.dialogConfirm, getString(StringRes2.confirm))
                .setText2(ViewIds.dialogCancel, getString(StringRes2.cancel))
                .setText2(ViewIds.dialogTitle, getString(StringRes2.confirm))
                .setVisibility2(ViewIds.dialogTitle, View.VISIBLE)
                .setVisibility2(ViewIds.dialogCancel, View.VISIBLE)
                .setVisibility2(ViewIds.dialogDivider, View.VISIBLE)
                .setClickListener(ViewIds.dialogCancel, v -> dialog.dismiss())
                .setClickListener(ViewIds.dialogConfirm, v -> finish());

        binding.titleBar
                .getBackImageView()
                .setImageResource(DrawableRes2.icBack);

        // The back arrow never finishes the screen directly; it always goes through the dialog
        // first.
        binding.titleBar
                .getBackImageView()
                .setOnClickListener(v -> dialog.show());

        // The first and second icons clear and reveal the new-password field, and the third and
        // fourth do the same for the confirm field; hintText acts as the submit button.
        binding.iconFourth
                .setOnClickListener(
                        v -> togglePasswordVisibility(
                                binding.iconFourth,
                                binding.confirmInput
                        )
                );

        binding.iconSecond.setOnClickListener(this::toggleNewPwdVisibility);

        binding.iconThird.setOnClickListener(this::clearConfirmInput);

        binding.iconFirst.setOnClickListener(this::clearNewPwdInput);

        binding.hintText.setOnClickListener(this::onSubmitClick);

        // With userId 42 and display name Ann this gives "[UserID42] Ann", length 14, which
        // applyBoldSpan bolds from the first '[' in the formatted tip.
        final String maskedUser = buildUserLabel(
                String.valueOf(userId),
                displayName
        );

        applyBoldSpan(
                String.format(
                        getString(StringRes2.resetPwdUserTip),
                        maskedUser
                ),
                maskedUser.length(),
                binding.labelSecond
        );

        // Focus only ever shows the icons when trimmed text is present; they are hidden only by
        // the text watcher once the field empties.
        binding.confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String input = binding.confirmInput.getText().toString().trim();
                if (hasFocus && !TextUtils.isEmpty(input)) {
                    setIconPairVisibility(binding.iconThird, binding.iconFourth, true);
                }
            }
        });

        binding.confirmInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // This check is untrimmed, so a field holding only spaces still shows its icons.
                boolean show = !TextUtils.isEmpty(s.toString());
                setIconPairVisibility(binding.iconThird, binding.iconFourth, show);
                updateSubmitEnabled();
            }
        });

        // Both fields start masked, which lets togglePasswordVisibility pick the open-eye icon on
        // the first tap.
        binding.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        binding.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String input = binding.passwordInput.getText().toString().trim();
                if (hasFocus && !TextUtils.isEmpty(input)) {
                    setIconPairVisibility(binding.iconFirst, binding.iconSecond, true);
                }
            }
        });

        binding.passwordInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean show = !TextUtils.isEmpty(s.toString());
                setIconPairVisibility(binding.iconFirst, binding.iconSecond, show);
                updateSubmitEnabled();
            }
        });

        binding.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Locks the submit button and shows its spinner while the request runs
        refreshListener = new LoadingListener() {
            @Override
            public void showLoading() {
                binding.hintText.setEnabled(false);
                binding.hintText.setRefreshing(true);
            }

            @Override
            public void hideLoading() {
                binding.hintText.setEnabled(true);
                binding.hintText.setRefreshing(false);
            }
        };
    }

    // The bracketed part is later rendered bold by applyBoldSpan
    public final String buildUserLabel(
            String userIdLabel,
            String displayName
    ) {
        StringBuilder builder = new StringBuilder();
        builder.append("[UserID");
        builder.append(userIdLabel);
        builder.append("] ");
        builder.append(displayName);
        return builder.toString();
    }

    /**
     * Requires text to contain '[' with at least highlightLength characters from it. The span
     * covers the whole user label, display name included, because highlightLength is the full
     * label length.
     */
    public final void applyBoldSpan(String text, int highlightLength, TextView targetView) {
        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        int startIndex = text.indexOf("[");
        spannableString.setSpan(boldSpan, startIndex, startIndex + highlightLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        targetView.setText(spannableString);
    }

    public final void setIconPairVisibility(ImageView clearIcon, ImageView visibilityIcon, boolean show) {
        // GONE rather than INVISIBLE, so hidden icons take no layout space; the two icons always
        // change together.
        clearIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        visibilityIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure: reuse of the old password, then mismatch,
     * then InputValidator's rules. For example, old "abc123" with both fields "abc123" warns
     * same-as-old before the match check is reached. Only a passing pair starts the timing phase
     * and the request.
     */
    public final void submitReset() {
        // newPassword comes from confirmInput and confirmPassword from passwordInput. Once the
        // mismatch check passes the two are equal, so validating confirmPassword covers both.
        final String newPassword = binding.confirmInput.getText().toString().trim();
        final String confirmPassword = binding.passwordInput.getText().toString().trim();

        if (oldPassword.equals(newPassword) || oldPassword.equals(confirmPassword)) {
            ToastUtils.showWarning(getString(StringRes2.newPwdSameAsOld));
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showWarning(getString(StringRes2.pwdNotMatch));
        } else if (!InputValidator.isValidPassword(this, confirmPassword)) {
            ToastUtils.showWarning(getString(StringRes2.pwdInvalid));
        } else {
            // The phase is a shared constant; begin here is paired with end in onResetResult.
            final LoginUXMonitorHolder.Phase resetPhase = LoginUXMonitorHolder.Phase.SP_LOGIN_RESET_PWD;
            resetPhase.begin();

            // The lambda captures the encrypted values, so the callback saves the same new
            // password that was sent.
            final String encryptedNewPassword = CryptoUtils.encrypt(confirmPassword);
            final String encryptedOldPassword = CryptoUtils.encrypt(oldPassword);

            // refreshListener is handed over as the loading listener for this request; its methods
            // toggle hintText's enabled and refreshing state.
            LoginApiHelper.changePassword(
                    this,
                    refreshListener,
                    (result, payload, ok, msg, aBoolean, otherData) ->
                            onResetResult(
                                    encryptedNewPassword,
                                    resetPhase,
                                    result,
                                    payload,
                                    ok,
                                    msg,
                                    aBoolean,
                                    otherData
                            ),
                    encryptedOldPassword,
                    encryptedNewPassword
            );
        }
    }

    /**
     * Enabled only when both fields are non-empty before trimming, so whitespace-only input
     * enables submit and then reaches the trimmed checks in submitReset.
     */
    public final void updateSubmitEnabled() {
        binding.hintText.setEnabled(
                !TextUtils.isEmpty(binding.passwordInput.getText().toString())
                        && !TextUtils.isEmpty(binding.confirmInput.getText().toString())
        );
    }

    public void togglePasswordVisibility(ImageView visibilityToggle, EditText inputField) {
        // Ignores taps while the eye icon is hidden, which is when its field is empty.
        if (visibilityToggle.getVisibility() != View.VISIBLE) return;

        // A masked field becomes plain and shows the open eye; any other state returns to masked
        // and shows the closed eye.
        if (inputField.getTransformationMethod() instanceof PasswordTransformationMethod) {
            visibilityToggle.setImageDrawable(AppCompatResources.getDrawable(this, DrawableRes2.icEyeOpen));
            inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            visibilityToggle.setImageDrawable(AppCompatResources.getDrawable(this, DrawableRes2.icEyeClose));
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text after the transformation is swapped.
        inputField.setSelection(inputField.getText().length());
    }
}

package com.dalveren.servicepoint.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.login.databinding.LoginActivityLoginBinding;
import com.dalveren.servicepoint.login.databinding.LoginItemLoginEmailBinding;
import com.dalveren.servicepoint.login.databinding.LoginPopLoginEmailBinding;
import com.dalveren.servicepoint.login.sla.LoginUXMonitorHolder;

import java.util.ArrayList;

import account.AccountStore;
import language.LanguageHelper;
import app.common2.ToastUtils;
import app.servicepoint.CacheStores;
import app.login.LoginAccountPresenter;
import app.json.CryptoUtils;
import app.router.Router2;
import app.text.TextWatcherListener;
import callback.LoadingListener;
import contract.LoginPresenter;
import contract.LoginView;
import login.api.LoginApiHelper;
import res.StringRes2;
import validation.InputValidator;

/**
 * Log in with username (email or UserID) and password, then go home; a server flag sends the user
 * to reset the password first.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseActivity<LoginActivityLoginBinding> implements LoginView, View.OnClickListener {
    private static final int REQUEST_FORGET_PASSWORD = 1001;
    private static final int REQUEST_DEBUG = 1002;

    public LoginPresenter presenter;
    public PopupWindow accountPopup;
    public LoadingListener loginLoading = new LoadingListener() {
        @Override
        public void showLoading() {
            binding.btnLogin.setEnabled(false);
        }

        @Override
        public void hideLoading() {
            binding.btnLogin.setEnabled(true);
        }
    };

    @NonNull
    @Override
    public LoginActivityLoginBinding createBinding() {
        return LoginActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginAccountPresenter(this);
        String[] last = AccountStore.getInstance().getRequiredPermissions();
        if (last != null) {
            binding.etUsername.setText(last[0]);
        }
        binding.btnLogin.setOnClickListener(this);
        binding.forgetPassword.setOnClickListener(this);
        binding.icDel1.setOnClickListener(this);
        binding.icDel2.setOnClickListener(this);
        binding.ivDown.setOnClickListener(this);
        binding.icHelp.setOnClickListener(this);
        TextWatcherListener watcher = new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateInputState();
            }
        };
        binding.etUsername.addTextChangedListener(watcher);
        binding.etPassword.addTextChangedListener(watcher);
        updateInputState();
    }

    public final void updateInputState() {
        String username = binding.etUsername.getText().toString();
        String password = binding.etPassword.getText().toString();
        binding.icDel1.setVisibility(TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
        binding.icDel2.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
        binding.btnLogin.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password));
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnLogin) {
            login();
        } else if (v == binding.forgetPassword) {
            ForgetPasswordActivity.launch(this, binding.etUsername.getText().toString().trim(), true,
                    REQUEST_FORGET_PASSWORD);
        } else if (v == binding.icDel1) {
            binding.etUsername.setText("");
        } else if (v == binding.icDel2) {
            binding.etPassword.setText("");
        } else if (v == binding.ivDown) {
            presenter.loadSavedAccounts();
        } else if (v == binding.icHelp) {
            DebugActivity.navigate(this, REQUEST_DEBUG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A region picked on the debug screen brings its language: the screen is built again.
        if (requestCode == REQUEST_DEBUG && data != null && data.getBooleanExtra("change_region", false)) {
            recreate();
        }
    }

    public final void login() {
        LoginUXMonitorHolder.INSTANCE.reset();
        LoginUXMonitorHolder.Phase check = LoginUXMonitorHolder.Phase.SP_LOGIN_LOCAL_CHECK;
        check.begin();
        String username = binding.etUsername.getText().toString().trim();
        String password = binding.etPassword.getText().toString().trim();
        boolean valid = InputValidator.isValidEmail(this, username);
        if (valid && TextUtils.isEmpty(password)) {
            ToastUtils.showWarning(getString(StringRes2.emptyPassword));
            valid = false;
        }
        check.setCode(200, valid ? 0 : -1);
        check.end();
        LoginUXMonitorHolder.INSTANCE.reportPhase(check, true);
        if (!valid) {
            return;
        }
        // Sent and stored as the reset screen does: hashed (CryptoUtils), never as typed.
        presenter.login(this, loginLoading, username, CryptoUtils.encrypt(password), LanguageHelper.getLanguage(),
                String.valueOf(CacheStores.getServicePointStore().getInt("region", 0)));
    }

    @Override
    public void saveAccount(String username, String regionCode, long userId, String userName) {
        AccountStore.getInstance().saveAccount(username, CryptoUtils.encrypt(binding.etPassword.getText().toString().trim()), userId);
        LoginApiHelper.recordLogin(this, null, null);
        LoginUXMonitorHolder.INSTANCE.reportFullPhases();
        Router2.navigate("/home/HomeActivity");
        finish();
    }

    @Override
    public void showResetPassword(String username, String password, long userId) {
        // The reset screen compares and hashes the old password itself: it takes it as typed.
        ResetPwdActivity.start(this, username, userId, binding.etPassword.getText().toString().trim(), username);
    }

    @Override
    public void onLoginError(String errorMessage) {
        ToastUtils.showWarning(errorMessage);
    }

    @Override
    public void showSavedAccounts(ArrayList<String> accounts) {
        if (accounts.isEmpty()) {
            return;
        }
        LoginPopLoginEmailBinding popBinding = LoginPopLoginEmailBinding.inflate(getLayoutInflater(), null, false);
        popBinding.rvLoginEmail.setLayoutManager(new LinearLayoutManager(this));
        popBinding.rvLoginEmail.setAdapter(new AccountAdapter(accounts));
        accountPopup = new PopupWindow(popBinding.getRoot(), binding.pwdLogin.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.showAsDropDown(binding.etUsername);
    }

    public final void onAccountPicked(String account) {
        binding.etUsername.setText(account);
        binding.etPassword.setText("");
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {
        public final ArrayList<String> accounts;

        public AccountAdapter(ArrayList<String> accounts) {
            this.accounts = accounts;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LoginItemLoginEmailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String account = accounts.get(position);
            holder.itemBinding.tvEmailAddress.setText(account);
            holder.itemBinding.getRoot().setOnClickListener(v -> onAccountPicked(account));
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final LoginItemLoginEmailBinding itemBinding;

            public Holder(LoginItemLoginEmailBinding itemBinding) {
                super(itemBinding.getRoot());
                this.itemBinding = itemBinding;
            }
        }
    }
}

/*
 * Handles username and password login: it starts a login-request UX phase and hands the login to
 * the shared AccountStore with a callback. When the result arrives, the callback tells the view to
 * save the account, show a password reset, or show an error, then ends and reports the phase. It
 * also copies the saved account names into a list for the view.
 */
package app.login;

import androidx.annotation.NonNull;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.login.sla.LoginUXMonitorHolder;

import java.util.ArrayList;
import java.util.HashSet;

import contract.LoginPresenter;
import contract.LoginView;
import account.AccountStore;
import logcore.Logger2;
import callback.LoadingListener;
import callback.ResultCallback;

/**
 * Login Username and password Presenter
 */
public class LoginAccountPresenter implements LoginPresenter {
    @NonNull
    public LoginView view;

    public LoginAccountPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void login(Object tag, LoadingListener loader, final String username, final String password, final String countryCode, final String regionCode) {
        LoginUXMonitorHolder.Phase loginUxPhase = LoginUXMonitorHolder.Phase.SP_LOGIN_REQUEST;
        loginUxPhase.begin();

        // The username, password and country code go to the store as trailing arguments, while
        // regionCode is used only when the account is saved.
        AccountStore.getInstance().login(tag, loader, new ResultCallback<LoginInfo>() {
            @Override
            public void onResult(Result<LoginInfo> result, Object tag, boolean fromError, String errorMessage, boolean background, Object... args) {
                if (fromError) {
                    // When fromError is true but data is null, nothing is shown and the phase is
                    // never ended or reported.
                    if (result.data != null) {
                        Logger2.warn("Service_Point_APP", "login init_password_flag " + result.data + " username " + username);
                        // A reset flag of 0 saves the account and reports only this phase. Any
                        // other value asks the view for a password reset and also reports all the
                        // collected phases.
                        if (result.data.getResetPwdFlag() == 0) {
                            getView().saveAccount(username, regionCode, result.data.getUserId(), result.data.getUserName());

                            loginUxPhase.setCode(200, -200);
                            loginUxPhase.end();

                            LoginUXMonitorHolder.INSTANCE.reportPhase(loginUxPhase, true);
                        } else {
                            getView().showResetPassword(username, password, result.data.getUserId());

                            loginUxPhase.setCode(200, 0);
                            loginUxPhase.end();

                            LoginUXMonitorHolder monitor = LoginUXMonitorHolder.INSTANCE;
                            monitor.reportPhase(loginUxPhase, true);
                            monitor.reportFullPhases();
                        }
                    }
                } else {
                    getView().onLoginError(errorMessage);

                    // The store's retcode becomes the phase's second code.
                    loginUxPhase.setCode(200, result.retcode);
                    loginUxPhase.end();

                    LoginUXMonitorHolder monitor = LoginUXMonitorHolder.INSTANCE;
                    monitor.reportPhase(loginUxPhase, true);
                    monitor.reportFullPhases();
                }
            }
        }, username, password, countryCode);
    }

    @Override
    public void loadSavedAccounts() {
        HashSet<String> accounts = AccountStore.getInstance().getSavedAccounts();
        ArrayList<String> showAccounts = new ArrayList<>();
        // A null or empty set gives an empty list, so the view always receives a list.
        if (accounts != null && !accounts.isEmpty()){
            showAccounts.addAll(accounts);
        }
        view.showSavedAccounts(showAccounts);
    }

    private LoginView getView() {
        return view;
    }
}

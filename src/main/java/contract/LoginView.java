package contract;

import java.util.ArrayList;

/**
 * View side of the username and password login, driven by LoginAccountPresenter.
 */
public interface LoginView {
    void saveAccount(String username, String regionCode, long userId, String userName);

    void showResetPassword(String username, String password, long userId);

    void onLoginError(String errorMessage);

    void showSavedAccounts(ArrayList<String> accounts);
}

package contract;

import callback.LoadingListener;

/**
 * Presenter side of the username and password login.
 */
public interface LoginPresenter {
    void login(Object tag, LoadingListener loader, String username, String password, String countryCode, String regionCode);

    void loadSavedAccounts();
}

package account;

import android.text.TextUtils;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

import app.json.GsonUtils2;
import app.router.Router2;
import app.servicepoint.CacheStores;
import callback.LoadingListener;
import callback.ResultCallback;
import login.api.LoginApiHelper;

/**
 * The logged-in account: the last credentials (for auto-login), the accounts used before on this
 * device and the current user fetched from the server.
 */
public class AccountStore {
    private static final String KEY_USERNAME = "last_login_username";
    private static final String KEY_PASSWORD = "last_login_password";
    private static final String KEY_USER_ID = "last_login_user_id";
    private static final String KEY_SAVED_ACCOUNTS = "saved_login_accounts";

    private static final AccountStore INSTANCE = new AccountStore();

    private volatile UserInfo userInfo;

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public void login(Object tag, LoadingListener loader, ResultCallback<LoginInfo> callback,
                      String username, String password, String code) {
        LoginApiHelper.login(tag, loader, callback, username, password, code);
    }

    /**
     * Fetches the current user and keeps it for getUserInfo before the caller is told.
     */
    public void requestUserInfo(Object tag, LoadingListener loader, ResultCallback<UserInfo> callback) {
        LoginApiHelper.getCurrentUser(tag, loader, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(Result<UserInfo> result, Object obj, boolean isSuccess, String msg,
                                 boolean isCacheData, Object... exts) {
                if (isSuccess && result.data != null) {
                    userInfo = result.data;
                }
                if (callback != null) {
                    callback.onResult(result, obj, isSuccess, msg, isCacheData, exts);
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the credentials used for the next auto-login and remembers the account name.
     */
    public void saveAccount(String username, String password, long userId) {
        CacheStores.getUserInfoStore().putString(KEY_USERNAME, username);
        CacheStores.getUserInfoStore().putString(KEY_PASSWORD, password);
        CacheStores.getUserInfoStore().putLong(KEY_USER_ID, userId);
        HashSet<String> accounts = getSavedAccounts();
        if (!TextUtils.isEmpty(username) && accounts.add(username)) {
            CacheStores.getUserInfoStore().putString(KEY_SAVED_ACCOUNTS, GsonUtils2.toJson(accounts));
        }
    }

    public HashSet<String> getSavedAccounts() {
        String json = CacheStores.getUserInfoStore().getString(KEY_SAVED_ACCOUNTS, "");
        HashSet<String> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            accounts = GsonUtils2.getDefaultGson().fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
        }
        return accounts == null ? new HashSet<>() : accounts;
    }

    /**
     * The stored {username, password} for auto-login, or null when no password is stored.
     */
    public String[] getRequiredPermissions() {
        String username = CacheStores.getUserInfoStore().getString(KEY_USERNAME, "");
        String password = CacheStores.getUserInfoStore().getString(KEY_PASSWORD, "");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return null;
        }
        return new String[]{username, password};
    }

    /**
     * Forgets the current user and the stored password; the account name stays for the next login.
     */
    public void clearSession() {
        userInfo = null;
        CacheStores.getUserInfoStore().putString(KEY_PASSWORD, "");
    }

    /**
     * Ends the session and opens the login screen.
     */
    public void logout() {
        clearSession();
        Router2.navigate("/login/LoginActivity");
    }
}

package tracking;

import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

import app.router.Router2;
import crash.CrashService;

/**
 * Keeps the logged-in user on the app's reports. refresh() reads the current user from the login
 * provider again (empty when none is logged in) and puts it on the crash report keys.
 */
public class LoginTracker {

    public static void refresh() {
        ILoginProvider loginProvider = (ILoginProvider) Router2.navigate("/login/provider/login");
        UserInfo userInfo = loginProvider == null ? null : loginProvider.getUserInfo();
        CrashService.getInstance().setCustomKey("user_id",
                userInfo == null ? "" : String.valueOf(userInfo.getUserId()));
    }
}

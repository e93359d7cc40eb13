package login.api;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.login.entity.params.ChangePwdParams;
import com.dalveren.servicepoint.login.entity.params.LoginParams;
import com.dalveren.servicepoint.login.entity.params.LoginRecordParams;
import com.dalveren.servicepoint.login.entity.params.SendNewPwdParams;

import m70.b_2;
import p70.a_2;
import p70.f;
import p70.o_2;

/**
 * LoginApiHelper repeats each path below as a string. Keep them in sync, including the trailing
 * slash on current_user.
 */
public interface LoginApi {
    /**
     * 登录
     */
    @o_2("/sp-api/mobile/account/user/login")
    b_2<Result<LoginInfo>> login(@a_2 LoginParams params);


    /**
     * 记录登录情况
     */
    @o_2("/sp-api/admin/account/user/record_login")
    b_2<Result<Object>> recordLogin(@a_2 LoginRecordParams params);

    /**
     * 修改密码
     */
    @o_2("/sp-api/mobile/account/user/change_password")
    b_2<Result<Object>> changePassword(@a_2 ChangePwdParams user);

    /**
     * 获取当前登录用户
     */
    @f("/sp-api/current_user/")
    b_2<Result<UserInfo>> getCurrentUser();

    /**
     * 请求更改密码
     *
     * @param params 发送的参数封装
     */
    @o_2("/sp-api/mobile/account/user/reset_password_req")
    b_2<Result<Object>> requestPasswordReset(@a_2 SendNewPwdParams params);
}

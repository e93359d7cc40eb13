/*
 * Declares the Retrofit endpoints for logging in, recording a login, changing a password,
 * requesting a password reset and fetching the current user. Each method only builds a Call whose
 * response body is a Result wrapper, and nothing is sent until a caller executes or enqueues it,
 * as LoginApiHelper does through RequestLauncher. Every path starts with a slash, so Retrofit
 * resolves it from the host root and ignores any path on the base URL.
 */
package login.api;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.login.entity.params.ChangePwdParams;
import com.dalveren.servicepoint.login.entity.params.LoginParams;
import com.dalveren.servicepoint.login.entity.params.LoginRecordParams;
import com.dalveren.servicepoint.login.entity.params.SendNewPwdParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginApi {
    /**
     * 登录
     */
    @POST("/sp-api/mobile/account/user/login")
    Call<Result<LoginInfo>> login(@Body LoginParams params);


    /**
     * 记录登录情况
     */
    @POST("/sp-api/admin/account/user/record_login")
    Call<Result<Object>> recordLogin(@Body LoginRecordParams params);

    /**
     * 修改密码
     */
    @POST("/sp-api/mobile/account/user/change_password")
    Call<Result<Object>> changePassword(@Body ChangePwdParams user);

    /**
     * 获取当前登录用户
     */
    @GET("/sp-api/current_user/")
    Call<Result<UserInfo>> getCurrentUser();

    /**
     * 请求更改密码
     *
     * @param params 发送的参数封装
     */
    @POST("/sp-api/mobile/account/user/reset_password_req")
    Call<Result<Object>> requestPasswordReset(@Body SendNewPwdParams params);
}

package com.dalveren.servicepoint.login.entity.params;

import com.google.gson.annotations.SerializedName;

/**
 * Login request body: the account email, the password and the captcha, as given.
 */
public class LoginParams {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("captcha")
    private String captcha;

    public LoginParams(String email, String password, String captcha) {
        this.email = email;
        this.password = password;
        this.captcha = captcha;
    }
}

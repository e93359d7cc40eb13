/*
 * Gson request body carrying one email address under the user_email key.
 */
package com.dalveren.servicepoint.login.entity.params;

import com.google.gson.annotations.SerializedName;

public class SendNewPwdParams {
	
	@SerializedName("user_email")
    private	String	userEmail;

	public SendNewPwdParams(String userEmail) {
		this.userEmail = userEmail;
	}
}

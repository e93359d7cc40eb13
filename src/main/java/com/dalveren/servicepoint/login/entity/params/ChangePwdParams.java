/*
 * Gson request body for a password change, carrying the old and new passwords under the
 * old_password and new_password keys.
 */
package com.dalveren.servicepoint.login.entity.params;

import com.google.gson.annotations.SerializedName;

public class ChangePwdParams {
	
	@SerializedName("old_password")
    private	String	oldPwd;
	
	@SerializedName("new_password")
    private	String	newPwd;

	public ChangePwdParams(String oldPwd, String newPwd) {
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}
	
}

/*
 * Router-registered login provider that hands account work to the AccountStore singleton and
 * supplies navigation routes for the login screens. Requesting user info, logging in, logging out
 * and listing permissions are direct delegations, so threading and callback timing come from
 * AccountStore. getUserInfo is the only method that checks which process it runs in. In the main
 * process it reads the account store directly; elsewhere it asks the main process through the IPC
 * main provider.
 */
package com.dalveren.servicepoint.login.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.navigator.routing.path.Path;
import com.dalveren.navigator.routing.path.SimplePath;
import com.dalveren.servicepoint.base.bean.pojo.LoginInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.login.ui.activity.ForgetPasswordActivity;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;

import account.AccountStore;

import app.common2.IpcProviders;

import app.json.AppUtils;

import callback.LoadingListener;
import callback.ResultCallback;

/**
 * This path is the string the router uses to find and create this implementation at runtime.
 */
@Route(path = "/login/provider/login")
public class LoginProviderImpl implements ILoginProvider {
	@Override
	public void init(Context context) {

	}

	@Override
	public void requestUserInfo(Object context, LoadingListener cancellation, ResultCallback<UserInfo> callback) {
		AccountStore.getInstance().requestUserInfo(context,cancellation,callback);
	}

	@Override
	public void login(Object context, LoadingListener cancellation, final ResultCallback<LoginInfo> callback, final String username,final String password,final String code) {
		AccountStore.getInstance().login(context,cancellation,callback,username,password,code);
	}

	@Override
	public void logout() {
		AccountStore.getInstance().logout();
	}

	/**
	 * Reads the user directly in the main process, otherwise through the main process provider.
	 */
	@Override
	public UserInfo getUserInfo() {
		// Starts as null, so whatever either branch returns, null included, goes back to the
		// caller unchanged.
		UserInfo userInfo = null;
		if(AppUtils.isMainProcess(AppUtils.getAppContext())){
			userInfo = AccountStore.getInstance().getUserInfo();
		}else{
			userInfo =  IpcProviders.getMainProvider().getUserInfo();
		}
		return userInfo;
	}

	@Override
	public com.dalveren.navigator.routing.Route getLoginRoute() {
		// An anonymous Route that pairs a path name with the activity class the navigator opens
		// for it.
		return new com.dalveren.navigator.routing.Route() {
			@Override
			public Path getPath() {
				return new SimplePath("forgetpassword");
			}

			@Override
			public Class<? extends Activity> getActivity() {
				return ForgetPasswordActivity.class;
			}
		};
	}

	@Override
	public com.dalveren.navigator.routing.Route getSignUpRoute() {
		// Built fresh on each call, like getLoginRoute, so callers get a new Route object every
		// time.
		return new com.dalveren.navigator.routing.Route() {
			@Override
			public Path getPath() {
				return new SimplePath("login");
			}

			@Override
			public Class<? extends Activity> getActivity() {
				return LoginActivity.class;
			}
		};
	}

	@Override
	public String[] getRequiredPermissions() {
		return AccountStore.getInstance().getRequiredPermissions();
	}
}

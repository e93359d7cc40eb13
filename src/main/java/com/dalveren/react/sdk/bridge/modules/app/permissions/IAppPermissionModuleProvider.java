/*
 * Lets the host app answer JS permission calls: each method gets the current activity, the calling
 * page's root view tag and the parsed request, and answers through a typed resolver.
 */
package com.dalveren.react.sdk.bridge.modules.app.permissions;

import android.app.Activity;

import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.ReactPermissionResponse;
import com.dalveren.web.sdk.bridge.protocol.permissions.CheckPermissionRequest;
import com.dalveren.web.sdk.bridge.protocol.permissions.RequestPermissionRequest;

/**
 * How the app checks and asks for the permissions that a React page names.
 */
public interface IAppPermissionModuleProvider {
    /**
     * The result reaches JS as JSON text through the resolver, or goes nowhere if the resolver
     * wraps no promise.
     */
    void checkAppPermission(Activity activity, int reactTag, CheckPermissionRequest option,
            PromiseResolver<DataResponse<ReactPermissionResponse>> resolver);

    /**
     * Has the same resolver contract as the check call, but takes a RequestPermissionRequest.
     */
    void requestAppPermission(Activity activity, int reactTag, RequestPermissionRequest option,
            PromiseResolver<DataResponse<ReactPermissionResponse>> resolver);
}

/*
 * Exposes two React Native methods for app permissions. checkAppPermission validates a JSON
 * PermissionCheckRequest and passes it to the factory-built LocationOptions provider.
 * requestAppPermission checks the screen tag, the activity type and a PermissionRequest before
 * dispatching through an ActivityRequestBridge helper. Each validation failure resolves the
 * promise with an error response rather than rejecting it.
 */
package com.dalveren.addon.permissions.bridge.react

import app.bridge2.ActivityRequestBridge
import bridge.PermissionAwareActivity
import permissionaddon.LocationOptions
import permissionrequest.PermissionCheckRequest
import permissionrequest.PermissionRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule

@ReactModule(name = RNPermissionModule.NAME)
class RNPermissionModule(
  ctx: ReactApplicationContext,
  factory: LocationOptions.PermissionAddonFactory
) : ReactBaseModule<ActivityRequestBridge>(ctx) {
  companion object {
    const val NAME = "GAAppPermission"
  }

  /**
   * Built once per module instance from the application context, so checks need no activity.
   */
  private val provider: LocationOptions = factory.init(ctx)

  /**
   * Get global permission status without react interaction
   * @param reactTag unused
   * @param params PermissionCheckRequest json String
   * @param promise react promise
   */
  @ReactMethod
  fun checkAppPermission(reactTag: Int, params: String?, promise: Promise) {
    val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)

    val request = Jsonable.fromJson(params, PermissionCheckRequest::class.java)
    // Rejects a request whose permission list is absent or empty before the provider is called.
    if (request == null || !request.hasPermissionList()) {
      resolver.resolve(
        DataResponse.error(
          "permissionList must not be null or empty"
        )
      )
      return
    }

    // The resolver is passed on inside the callback; this method itself resolves only on invalid
    // input.
    provider.checkPermission(
      reactApplicationContext,
      request,
      PermissionResultCallback(resolver)
    )
  }

  @ReactMethod
  fun requestAppPermission(reactTag: Int, params: String?, promise: Promise) {
    val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)

    // Unlike the check, a request needs this screen's tag to match, and a mismatch resolves with
    // an error.
    if (!isMatchingReactTag(reactTag)) {
      resolver.resolve(DataResponse.error("Screen is not on top"))
      return
    }

    // The as? cast yields null for an activity that does not implement PermissionAwareActivity.
    val activity = currentActivity as? PermissionAwareActivity
    if (activity == null) {
      resolver.resolve(
        DataResponse.error(
          "GAAppPermission only works if the current activity implements the PermissionAwareActivity interface."
        )
      )
      return
    }

    // Tag and activity checks run before parsing, so a bad tag reports the screen error even for
    // invalid JSON.
    val request = Jsonable.fromJson(params, PermissionRequest::class.java)
    if (request == null || !request.hasPermissionList()) {
      resolver.resolve(
        DataResponse.error(
          "permissionList must not be null or empty"
        )
      )
      return
    }

    // If no helper was initialised, nothing is dispatched and the promise stays pending.
    helper?.dispatchRequest(activity, request, resolver)
  }

  override fun initHelper(host: IReactHost?): ActivityRequestBridge? {
    // Creates a new bridge each time and ignores the host.
    return ActivityRequestBridge()
  }

  override fun getName(): String {
    return NAME
  }

}

/*
 * Bridges a location request from JavaScript to a per-host LocationModule helper. initHelper wires
 * each new helper to the injected permission flow and location options. getLocation moves all its
 * work onto the UI thread, where it parses the request, checks the react tag and asks the helper
 * for a location. Activity results are forwarded to the same helper.
 */
package com.dalveren.addon.location.bridge.react

import android.content.Intent
import app.location3.GetLocationRequest
import app.location3.LocationResponse
import permissionaddon.LocationOptions
import permission.PermissionFlow
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import react.location.LocationModule

@ReactModule(name = RNLocationModule.NAME)
class RNLocationModule constructor(
  context: ReactApplicationContext,
  private val provider: PermissionFlow,
  permissionAddon: LocationOptions
) : ReactBaseActivityResultModule<LocationModule>(context) {
  companion object {
    const val NAME = "GALocation"
  }

  /**
   * Nullable, yet initHelper dereferences it with !!, so it must still be set whenever a helper is
   * built.
   */
  private var permissionAddon: LocationOptions? = permissionAddon

  /**
   * A null host yields no helper, so later calls that go through helper do nothing.
   */
  override fun initHelper(host: IReactHost?): LocationModule? {
    if (host != null) {
      // Each host gets its own helper over the module's provider and permission add-on.
      return LocationModule().apply {
        reactHost = host
        locator = provider
        locationOptions = permissionAddon!!
      }
    }
    return null
  }

  @ReactMethod
  fun getLocation(reactTag: Int, params: String?, promise: Promise) {
    // Resolver creation, parsing and the tag check all run on the UI thread, not on the calling
    // thread.
    UiThreadUtil.runOnUiThread {
      val resolver: PromiseResolver<LocationResponse> = PromiseResolver(promise)
      // Parsing happens before the tag check, so unparseable params return here without reaching
      // either the tag check or the helper.
      val request = Jsonable.fromJson(params, GetLocationRequest::class.java) ?: return@runOnUiThread
      // A non-matching tag skips the request and sends no response.
      if (isMatchingReactTag(reactTag)) {
        helper?.requestLocation(request, resolver)
      }
    }
  }

  override fun getName(): String {
    return NAME
  }

  /**
   * Calling activity's onActivityResult method
   * @param requestCode int
   * @param resultCode int
   * @param data data
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Unlike the file picker module, no activity is passed along, only the three result values.
    helper?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onNewIntent(intent: Intent?) {
    // ignore it.
  }
}

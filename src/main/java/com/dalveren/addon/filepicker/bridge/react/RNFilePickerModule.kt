/*
 * Exposes a React Native method that parses a JSON file-picker request and opens the picker for
 * the current activity. The helper comes from the injected factory through initHelper. pickFile
 * posts a PickFileRunnable that calls helper.openPicker with the promise resolver, and
 * onActivityResult later hands the activity result to the same helper. Validation and exception
 * failures resolve the promise with an error response rather than rejecting it.
 */
package com.dalveren.addon.filepicker.bridge.react

import android.content.Intent
import app.filepicker.request.FilePickerRequest
import app.react.picker.PickerModuleHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule

@ReactModule(name = RNFilePickerModule.NAME)
class RNFilePickerModule constructor(
  ctx: ReactApplicationContext,
  private val factory: PickerModuleHelper.Factory
) : ReactBaseActivityResultModule<PickerModuleHelper>(ctx) {
  companion object {
    const val NAME = "GAFilePicker"
  }

  override fun initHelper(host: IReactHost?): PickerModuleHelper? {
    return factory.create(host)
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun pickFile(reactTag: Int, params: String, promise: Promise) {
    // A non-matching tag returns early without resolving the promise.
    if (!isMatchingReactTag(reactTag)) return

    val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
    try {
      val request = Jsonable.fromJson(params, FilePickerRequest::class.java)
      // A request that fails to parse or lists no file types gets an error before any UI work is
      // scheduled.
      if (request == null || !request.hasFileTypes) {
        resolver.resolve(DataResponse.error("Invalid request data"))
        return
      }
      val activity = currentActivity
      if (activity != null) {
        // Opening is posted to the UI thread, and the resolver travels with the runnable so the
        // helper can settle the promise later.
        UiThreadUtil.runOnUiThread(
          PickFileRunnable(
            activity, this, request, resolver
          )
        )
        return
      }
      // With no current activity, it resolves with the default error response.
      resolver.resolve(DataResponse.error())
    } catch (e: Exception) {
      // A null exception message becomes an empty error string.
      resolver.resolve(DataResponse.error(e.message ?: ""))
    }
  }

  /**
   * Calling activity's onActivityResult method
   * @param requestCode int
   * @param resultCode int
   * @param data data
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Nothing happens if initHelper produced no helper.
    helper?.onActivityResult(currentActivity, requestCode, resultCode, data)
  }

  override fun onNewIntent(intent: Intent?) {
    // ignore it.
  }

}

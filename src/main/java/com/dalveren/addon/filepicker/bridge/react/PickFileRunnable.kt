/*
 * Defers the file-picker launch so the module can post it to the UI thread; run hands the stored
 * activity, request and resolver to the module's helper.
 */
package com.dalveren.addon.filepicker.bridge.react

import android.app.Activity
import app.filepicker.request.FilePickerRequest
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

class PickFileRunnable constructor(
  private val activity: Activity,
  private val module: RNFilePickerModule,
  private val request: FilePickerRequest,
  private val resolver: PromiseResolver<DataResponse<Jsonable>>
) : Runnable {
  override fun run() {
    // When the module has no helper, run does nothing and leaves the resolver unresolved.
    module.helper?.openPicker(activity, request, resolver)
  }
}

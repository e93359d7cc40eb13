/*
 * Passes file picker requests from the React side to a PickerDelegate and sends activity results
 * back to that same delegate. The delegate is lateinit, so it must be assigned before either
 * method runs. openPicker wraps the promise in a ResultCallback so the picker's outcome can reach
 * the caller. Factory makes a helper from a host, which may be null.
 */
package app.react.picker

import android.app.Activity
import android.content.Intent
import androidx.annotation.UiThread
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import app.filepicker.request.FilePickerCallback
import app.filepicker.request.FilePickerRequest
import picker.PickerDelegate

class PickerModuleHelper : ReactBaseModuleHelper() {
    lateinit var delegate: PickerDelegate

    @UiThread
    fun openPicker(
        activity: Activity,
        request: FilePickerRequest,
        promise: PromiseResolver<DataResponse<Jsonable>>,
    ) {
        // fileTypes is asserted non-null, so a request without file types throws a
        // NullPointerException here.
        delegate.openPicker(
            activity,
            request.fileTypes!!,
            request.multipleSelection,
            ResultCallback(promise),
        )
    }

    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        delegate.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun interface Factory {
        fun create(host: IReactHost?): PickerModuleHelper
    }

    /**
     * This declares no overrides of its own, so it relies on the members FilePickerCallback
     * already provides.
     */
    class ResultCallback(
        val promise: PromiseResolver<DataResponse<Jsonable>>,
    ) : FilePickerCallback
}

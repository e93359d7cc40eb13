package picker

import android.app.Activity
import android.content.Intent
import app.filepicker.request.FilePickerCallback

/**
 * Opens a file picker for PickerModuleHelper and takes the picker's activity result.
 */
interface PickerDelegate {

    fun openPicker(
        activity: Activity,
        fileTypes: List<String>,
        multipleSelection: Boolean,
        callback: FilePickerCallback,
    )

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}

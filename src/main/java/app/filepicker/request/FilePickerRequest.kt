/*
 * Carries a file-picker request's selection mode and optional file-type filter, read from JSON by
 * Gson.
 */
package app.filepicker.request

import com.google.gson.annotations.SerializedName

data class FilePickerRequest(
    @SerializedName("multipleSelection")
    val multipleSelection: Boolean,
    @SerializedName("fileTypes")
    val fileTypes: List<String>?
) {
    /**
     * Java callers see the getter as hasFileTypes() instead of the default getHasFileTypes().
     */
    @get:JvmName("hasFileTypes")
    val hasFileTypes: Boolean
        get() = !fileTypes.isNullOrEmpty()
}

/*
 * Gson-mapped request holding only the nullable url of an image to download.
 */
package app.download

import com.google.gson.annotations.SerializedName

data class ImageDownloadRequest (
    @SerializedName("url")
    var url: String? = null
)

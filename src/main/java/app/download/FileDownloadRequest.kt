/*
 * Gson-mapped request describing a file to download: url, title, description and target file name,
 * all nullable.
 */
package app.download

import com.google.gson.annotations.SerializedName

data class FileDownloadRequest (
    @SerializedName("url")
    val url: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("fileName")
    val fileName: String?
)

/*
 * Gson-mapped image download result with url, width and height (0 when unset), extending Jsonable;
 * every property is private.
 */
package app.download

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class ImageDownloadResponse (
    @SerializedName("url")
    private var url: String? = null,
    @SerializedName("width")
    private var width: Int = 0,
    @SerializedName("height")
    private var height: Int = 0
) : Jsonable()

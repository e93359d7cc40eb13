/*
 * Names a dialog to hide by its id under key id.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName

data class HideHybridDialogRequest(
    @SerializedName("id")
    val dialogId: String? = ""
)

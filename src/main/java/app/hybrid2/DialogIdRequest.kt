/*
 * Carries a dialog id, written under JSON key id and set through setDialogId.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName
import com.dalveren.navigator.Jsonable

class DialogIdRequest : Jsonable() {
    @SerializedName("id")
    private var dialogId: String? = null
    fun setDialogId(dialogId: String?) {
        this.dialogId = dialogId
    }
}

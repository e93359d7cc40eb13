/*
 * Holds a title bar's texts, icon types and title, with Gson field names so it can be filled from
 * JSON. It can be passed through a Parcel and compared by value. writeToParcel and
 * createFromParcel must handle the five fields in the same order: left text, left icon type,
 * title, right text, right icon type.
 */
package app.titlebar

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TitleBarInfo(
    @SerializedName("leftTxt")
    private val leftText: String? = null,
    @SerializedName("leftIconType")
    val leftIconType: Int = 1,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("rightTxt")
    private val rightText: String? = null,
    @SerializedName("rightIconType")
    private val rightIconType: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Two instances are equal only when all five fields match, including the private texts and
     * right icon type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleBarInfo) return false

        if (leftText != other.leftText) return false
        if (leftIconType != other.leftIconType) return false
        if (title != other.title) return false
        if (rightText != other.rightText) return false
        if (rightIconType != other.rightIconType) return false

        return true
    }

    /**
     * Null strings count as 0. For example, all texts null with the default icon types 1 and 0
     * gives 1, then 31, 961, and finally 29791.
     */
    override fun hashCode(): Int {
        var result = leftText?.hashCode() ?: 0
        result = 31 * result + leftIconType
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (rightText?.hashCode() ?: 0)
        result = 31 * result + rightIconType
        return result
    }

    override fun toString(): String {
        // Uses the JSON names leftTxt and rightTxt as labels, not the property names.
        return "TitleBarInfo(leftTxt=$leftText, leftIconType=$leftIconType, title=$title, rightTxt=$rightText, rightIconType=$rightIconType)"
    }


    /**
     * The field order here must match the constructor argument order in createFromParcel;
     * otherwise the values are read back into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leftText)
        parcel.writeInt(leftIconType)
        parcel.writeString(title)
        parcel.writeString(rightText)
        parcel.writeInt(rightIconType)
    }

    companion object CREATOR : Parcelable.Creator<TitleBarInfo> {

        override fun createFromParcel(parcel: Parcel): TitleBarInfo = TitleBarInfo(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        /**
         * Array slots start as null until the framework fills them.
         */
        override fun newArray(size: Int): Array<TitleBarInfo?> = arrayOfNulls(size)
    }
}

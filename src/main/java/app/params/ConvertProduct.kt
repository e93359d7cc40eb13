/*
 * Pairs an integer product type with a list of bitmaps; toString prints the list through each
 * bitmap's own toString.
 */
package app.params

import android.graphics.Bitmap

data class ConvertProduct @JvmOverloads constructor(
        val convertProductType:Int,
        val bitmapList:List<Bitmap>
) {
    override fun toString(): String {
        return "CovertProduct(convertProductType=$convertProductType, bitmapList=$bitmapList)"
    }
}

package app.params

/**
 * 打印参数: print mode (1 = bitmaps rendered from the label PDF), label width and height in mm,
 * and the gap between labels in mm.
 */
data class PrintParam @JvmOverloads constructor(
        val printMode: Int,
        val width: Int,
        val height: Int,
        val gap: Float = 0f
)

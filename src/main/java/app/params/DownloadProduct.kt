/*
 * Pairs a download result type with the PDF file path; equality and hashing use both fields.
 */
package app.params

/**
 * 下载结果
 **/
data class DownloadProduct @JvmOverloads constructor(
        val downloadProductType: Int,
        val pdfPath: String
) {
    override fun toString(): String {
        return "DownloadProduct(downloadProductType=$downloadProductType, pdfPath=$pdfPath)"
    }
}

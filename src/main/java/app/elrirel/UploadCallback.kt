package app.elrirel

import androidx.annotation.MainThread
import java.io.File

/**
 * Single abstract method, so a lambda can be passed; per-file values may be null.
 */
fun interface UploadCallback {
    /**
     * Perform some task on upload result.<br></br>
     * It will be perform on the MAIN-Thread.
     *
     * @param statusMap file-list with upload-status
     */
    @MainThread
    fun onUploadResult(statusMap: Map<File, Boolean?>)
}

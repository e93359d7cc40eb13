/*
 * Runs on one background thread and names the files file0 through file99999, with a 1 ms pause
 * between each; if a file already exists, it is reused and the stream truncates it. A null context
 * throws inside that thread on the first iteration.
 */
package app.stress.tests

import android.content.Context
import app.stress.base.ObjectHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * [文件流泄漏] - 触发 excessive file
 *
 * 该测试会不断创建缓存文件并打开输出流，且不关闭
 */
class CacheFileFlooder : ObjectHolder() {
    override fun start(context: Context?) {
        Thread {
            for (i in 0..99999) {
                val file = File(context!!.cacheDir, "file$i")
                try {
                    file.createNewFile()
                    FileOutputStream(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    Thread.sleep(1)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}

/*
 * Runs on a background thread. The 1 GiB size fits in an Int, so offset.toInt() stays valid. The
 * 262,144 bytes read are appended to a 4 MiB array, and each append reallocates that array.
 */
package app.stress.tests

import android.content.Context
import app.stress.base.ObjectHolder
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

/**
 * [触发 mmap leak] - 映射虚拟内存
 *
 * 该测试会映射 1G 的文件，并每隔 4K 读取一个字节
 */
class MmapMaker : ObjectHolder() {
    override fun start(context: Context?) {
        Thread {
            var bytes = ByteArray(4 * 1024 * 1024)
            val file = File(context!!.cacheDir, "mmap_test")
            val buffer = RandomAccessFile(file, "rw").channel.map(FileChannel.MapMode.READ_WRITE, 0, (1024 * 1024 * 1024).toLong())
            var offset: Long = 0
            while (offset < 1024 * 1024 * 1024) {
                bytes += buffer[offset.toInt()]
                offset += 4096
            }
        }.start()
    }
}

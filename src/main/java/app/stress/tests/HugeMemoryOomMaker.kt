/*
 * Runs on the calling thread, not a new one, so start blocks for about 50 seconds while it
 * allocates ten arrays of 1,049,600 bytes each, roughly 10 MiB in all.
 */
package app.stress.tests

import android.content.Context
import app.stress.base.ObjectHolder
import com.dalveren.luban.base.logger.LLog

/**
 * [触发 OOM] - 快速分配大块内存
 *
 * 该测试会分配 10 次约 1M 的 byte 数组，每次间隔 5 秒
 */
class HugeMemoryOomMaker : ObjectHolder() {
    override fun start(context: Context?) {
        val buffers = ArrayList<ByteArray>()
        var remaining = 10
        while (remaining > 0) {
            try {
                val buffer = ByteArray(1025 * 1024)
                buffers.add(buffer)
                // The logged value is the number of allocations still to go after this one, so the
                // log counts down from 9 to 0.
                remaining--
                LLog.info(TAG, "分配次数：$remaining")
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
            try {
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "FastHugeMemoryOOMMaker"
    }
}

/*
 * Fills the heap with 16 KiB byte arrays on a background thread, keeping each one in the inherited
 * items list so none can be collected. A first phase adds 16 MiB batches every 100 ms until
 * MemoryUtils.getHeapUsageRatio reaches 0.50. A second phase adds one batch per pass until the
 * ratio exceeds 0.91, logging the running batch count.
 */
package app.stress.tests

import android.content.Context
import app.diagnostics.MemoryUtils
import app.stress.base.ObjectHolder
import com.dalveren.luban.base.logger.LLog

/**
 * [触发 OOM] - 分配堆内存
 *
 * 该测试会不断分配byte数组，直到内存达到阈值。
 */
class HeapOomMaker : ObjectHolder() {
    override fun start(context: Context?) {
        Thread {
            val buffers: MutableList<Any> = ArrayList()
            while (MemoryUtils.getHeapUsageRatio() < 0.50) {
                var i = 1024
                // 1024 arrays of 16 * 1024 bytes make 16 MiB per batch.
                while (i > 0) {
                    val buffer = ByteArray(16 * 1024)
                    items.add(buffer)
                    i--
                }
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            var count = 0
            while (!(MemoryUtils.getHeapUsageRatio() > 0.91f)) {
                var i = 1024
                while (i > 0) {
                    val buffer = ByteArray(16 * 1024)
                    items.add(buffer)
                    i--
                }
                count++
                LLog.info(TAG, "分配次数：$count")
                // Above 0.80 the pause grows from 5 s to 20 s, slowing growth near the upper
                // limit; an interrupt is printed and the loop continues.
                if (MemoryUtils.getHeapUsageRatio() > 0.80f) {
                    try {
                        Thread.sleep(20000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        Thread.sleep(5000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }.start()
    }

    companion object {
        private const val TAG = "HeapOOMMaker"
    }
}

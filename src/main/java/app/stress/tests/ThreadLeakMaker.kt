/*
 * A single starter thread launches ten sleeper threads every 10 ms for 1000 rounds, 10,000 threads
 * in total, and each sleeps 100 s. Thread names use i * j, so they repeat: every j = 0 thread gets
 * suffix 0, and i=2, j=3 matches i=3, j=2.
 */
package app.stress.tests

import android.content.Context
import app.stress.base.ObjectHolder

/**
 * [触发线程泄露] - 持续创建线程，触发线程泄露和 excessive thread
 *
 * 该测试会不断创建大量长时间休眠的线程
 */
class ThreadLeakMaker : ObjectHolder() {
    override fun start(context: Context?) {
        Thread {
            for (i in 0..999) {
                for (j in 0..9) {
                    Thread({
                        try {
                            Thread.sleep(100 * 1000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }, "hamster-leak-test-" + i * j).start()
                }
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}

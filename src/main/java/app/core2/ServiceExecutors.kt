/*
 * Provides three lazily created single-thread executors; tasks given to any one of them run one at
 * a time in submission order, and the network one can also schedule delayed tasks.
 */
package app.core2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ServiceExecutors {

    val dataService: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    val networkService: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor()
    }


    val repositoryService: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

}

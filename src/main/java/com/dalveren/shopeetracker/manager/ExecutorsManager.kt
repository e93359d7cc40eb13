package com.dalveren.shopeetracker.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The tracker's threads: data (event building and dispatch), repository (the event table, one at a
 * time) and network (uploads and the send schedule).
 */
object ExecutorsManager {

    @get:JvmName("dataServiceExecutor")
    val dataService: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "tracker_data") }

    val repositoryService: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "tracker_repository") }

    val networkService: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "tracker_network") }

    @JvmStatic
    fun getDataService(): ExecutorService = dataService
}

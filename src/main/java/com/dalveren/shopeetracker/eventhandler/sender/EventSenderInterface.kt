/*
 * Uploads cached tracking events for one event type and removes them from the cache once the
 * server accepts them. handleData is the entry point: it checks the strategy registered for
 * eventType, loads and filters cached events, builds a payload with buildPostData, and posts it
 * synchronously. It then routes the outcome to the success, failure or exception path.
 * shouldDeleteSet persists across calls and holds ids that were sent but could not be removed, so
 * they are skipped on later loads and removed again later. Strategy and scheduler hooks run on the
 * data executor, and handleData blocks the calling thread on cache futures and the HTTP call.
 */
package com.dalveren.shopeetracker.eventhandler.sender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.eventhandler.CacheManager
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.HttpClientHelper
import com.dalveren.shopeetracker.utils.Logger

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import retrofit2.Response

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface EventSenderInterface<T> {
    fun buildPostData(events: List<CacheModel>): T

    val endPoint: String

    val eventType: Int

    /**
     * The implementer owns this mutable set; the default methods here add to it, read it and clear
     * it.
     */
    val shouldDeleteSet: HashSet<Long>

    /**
     * Returns null when no strategy is registered for eventType, which makes handleData do
     * nothing.
     */
    fun getStrategy(): EventTypeStrategy? {
        return EventTypeStrategyManager.dic[eventType]
    }

    fun getUUID(): String {
        return DeviceInfoManager.getFingerPrint()
    }

    val needGzip: Boolean
        get() = true

    /**
     * Retries removal of ids that are pending deletion. The set is cleared when removal reports a
     * non-zero count; on zero or an exception the ids stay for a later attempt.
     */
    fun delete() {
        if (shouldDeleteSet.isEmpty()) {
            return
        }

        try {
            val count = CacheManager.removeByIds(shouldDeleteSet).get()

            // delete success
            if (count != 0) {
                shouldDeleteSet.clear()
            }
        } catch (e: Exception) {
            Logger.debug(e.toString())
        }
    }

    /**
     * The body is data.toString(), so T's toString must produce the JSON text to send.
     */
    fun generateRequestBody(data: T): RequestBody =
            RequestBody.create("application/json".toMediaTypeOrNull(), data.toString()!!)

    fun sendData(data: T): Response<ResponseBody> {
        val api = getSendEventAPI()
        val body = generateRequestBody(data)
        // execute() runs the call on the current thread; the device fingerprint travels with the
        // endpoint on every request.
        return api.send(endPoint, getUUID(), body).execute()
    }

    /**
     * Each guard returns without touching the cache: no strategy, uploads disabled, blank
     * endpoint, or nothing left after filtering.
     */
    fun handleData() {
        val strategy = getStrategy()
        if (strategy == null) {
            return
        }

        if (!strategy.shouldUpload) {
            return
        }

        if (endPoint.isEmpty()) {
            return
        }

        val userActions = loadData()
        if (userActions.isEmpty()) {
            return
        }
        val request = buildPostData(userActions)

        // 发送之前
        // 记录一下 app 端要发送的事件
        val shopeeTracker = ShopeeTracker.getInstance()
        shopeeTracker.trackLogger?.onStartSendEvents("endpoint: ${endPoint}", userActions)

        try {

            var response = sendData(request)
            // A non-2xx response deletes nothing, so the same events are loaded again on the next
            // run.
            if (!response.isSuccessful) {
                sendFailed()
            } else {
                sendSuccess(userActions)
            }
        } catch (e: Exception) {
            // Catches failures from building the body, the network call, and also anything thrown
            // by sendSuccess.
            sendException(userActions, e)
        }
    }

    /**
     * 删除发送成功了的埋点
     */
    private fun deleteAction(userActions: List<CacheModel>) {
        // Merging in pending ids lets one removeByIds call also cover earlier removals that
        // failed.
        val actionIdList = userActions.map { it.id }.toHashSet()
        Logger.debug("EVENT_SENDER", "before add delete actionIdList = $actionIdList")
        actionIdList.addAll(shouldDeleteSet)

        Logger.debug("EVENT_SENDER", "actionIdList = $actionIdList")
        if (actionIdList.isNotEmpty()) {
            // Waits at most 3 seconds. A timeout throws out of sendSuccess into handleData's
            // catch, so sendException runs.
            val count = CacheManager.removeByIds(actionIdList).get(3, TimeUnit.SECONDS)
            Logger.debug("EVENT_SENDER", "delete count = $count" + "actionIdList count = " + actionIdList.size)
            // A zero count keeps every id pending so filterDataByShouldDelete stops them from
            // being resent.
            if (count == 0) {
                shouldDeleteSet.addAll(actionIdList)
            } else {
                shouldDeleteSet.removeAll(actionIdList)
            }
        }

        Logger.debug("EVENT_SENDER", "shouldDeleteSet = ${shouldDeleteSet}")
    }

    /**
     * Drops events already sent but not yet removed from the cache.
     */
    private fun filterDataByShouldDelete(userActions: List<CacheModel>): List<CacheModel> {
        Logger.debug("EVENT_SENDER", "shouldDeleteSet = ${shouldDeleteSet}")

        val userActionsTmp = userActions.toMutableList()

        val iterator = userActionsTmp.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next().id
            if (shouldDeleteSet.contains(id)) {
                iterator.remove()
            }
        }

        Logger.debug("EVENT_SENDER", "should send userActions = $userActions")
        return userActionsTmp
    }

    /**
     * Keeps the longest prefix whose cumulative UTF-8 size stays within maxDataSize. For example,
     * with a limit of 100 and items of 40, 50 and 30 bytes, the sums are 40, 90 and 120, so the
     * first two are kept. If the first item alone exceeds the limit, the result is empty and
     * nothing is sent.
     */
    private fun filterDateByStrategy(userActions: List<CacheModel>): List<CacheModel> {
        val result = mutableListOf<CacheModel>()

        var currentSize = 0L
        for (item in userActions) {
            val length = item.data.toByteArray().size.toLong()
            currentSize += length
            // The elvis operator binds tighter than >, so 1048576 is the limit whenever no
            // strategy is found.
            if (currentSize > getStrategy()?.maxDataSize ?: 1048576) {
                break
            }
            result.add(item)
        }

        return result
    }

    private fun loadData(): List<CacheModel> {
        getStrategy() ?: return listOf()

        val userActions = loadDataFromDataBase()
        // Pending-delete filtering runs before the size cap, so skipped ids do not use up the byte
        // budget.
        return filterDateByStrategy(filterDataByShouldDelete(userActions))
    }

    private fun loadDataFromDataBase(): List<CacheModel> {
        // sendCount limits how many rows are fetched for this eventType; loadData has already
        // checked that a strategy exists.
        var listFuture: Future<List<CacheModel>> = CacheManager.queryAll(getStrategy()!!.sendCount, eventType)
        var rawUserActions: List<CacheModel>? = null
        try {
            rawUserActions = listFuture.get()
        } catch (exception: InterruptedException) {
            Logger.debug(exception)
            val shopeeTracker: ShopeeTracker = ShopeeTracker.getInstance()
            shopeeTracker.getTrackLogger()?.onErrorSendEvents("Exception from listFuture.get(), Thread name: ${Thread.currentThread().name}", exception, null)
            shopeeTracker.handler.onException(exception)
        } catch (exception: ExecutionException) {
            Logger.debug(exception)
            val shopeeTracker: ShopeeTracker = ShopeeTracker.getInstance()
            shopeeTracker.getTrackLogger()?.onErrorSendEvents("Exception from listFuture.get(), Thread name: ${Thread.currentThread().name}", exception, null)
            shopeeTracker.handler.onException(exception)
        }

        // After an interrupt or execution error is reported, the load is treated as empty.
        if (rawUserActions == null || rawUserActions.isEmpty()) {
            return listOf()
        }

        return rawUserActions
    }


    /**
     * 发送异常了
     * 1. 记录发送失败的 event
     * 2. 调用全局 handler 的回调抛出异常
     * 3. 执行 strategy 的失败钩子
     */
    private fun sendException(userActions: List<CacheModel>, exception: Exception) {
        // The when has only an else branch, so this block always runs.
        when {
            else -> {
                // The hooks run asynchronously on the data executor, after this method may already
                // have returned.
                ExecutorsManager.getDataService().submit {
                    getStrategy()!!.failHandle()
                    EventSendScheduler.handleFail()
                }

                Logger.debug(exception)
                val shopeeTracker = ShopeeTracker.getInstance()
                shopeeTracker.getTrackLogger()?.onErrorSendEvents("Exception from api.send ${endPoint} Thread name: ${Thread.currentThread().name}", exception, userActions)
                shopeeTracker.handler.onException(exception)
            }
        }
    }

    /**
     * 发送成功
     * 1. 删除发送成功的 event
     * 2. 记录发送成功的 event
     * 3. 执行 strategy 的成功钩子
     */
    private fun sendSuccess(userActions: List<CacheModel>) {
        // Deletion happens first, so the success log and hooks follow the cache update.
        deleteAction(userActions)

        val shopeeTracker = ShopeeTracker.getInstance()
        shopeeTracker.trackLogger?.onSuccessSendEvents("endpoint: ${endPoint}", userActions)

        ExecutorsManager.getDataService().submit {
            getStrategy()!!.successHandle()
            EventSendScheduler.handleSuccess()
        }
    }

    /**
     * 失败
     * 执行 strategy 的失败钩子
     */
    private fun sendFailed() {
        ExecutorsManager.getDataService().submit {
            getStrategy()?.failHandle()
            EventSendScheduler.handleFail()
        }
    }

    /**
     * An API instance is requested on each send, with gzip enabled unless needGzip is overridden.
     */
    private fun getSendEventAPI(): SendEventAPI = HttpClientHelper.provideSendEventAPI(needGzip)
}

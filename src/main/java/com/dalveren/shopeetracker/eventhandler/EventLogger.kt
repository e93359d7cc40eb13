/*
 * Validates user actions and behavior models, then caches them under a numeric event type and
 * notifies EventDispatch. The public async methods post work to ExecutorsManager.dataService,
 * wrapped by SafeRunnables; the sync methods run on the caller's thread. Type-2 actions are
 * converted by V3Formatter into a TrackingEvent and logged as type 6. Every path needs an enabled
 * strategy from EventTypeStrategyManager for the type being stored. Every path also drops payloads
 * of 204800 bytes or more.
 */
package com.dalveren.shopeetracker.eventhandler

import analytics.RealtimeTrackingEvent
import android.text.TextUtils
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger
import app.tracking.event.TrackingEvent
import app.safe.SafeRunnables
import app.tracker2.TrackingAction

object EventLogger {

    private const val TAG = "EventLogger"

    /**
     * Returns before any parsing, caching or dispatch happens; the work runs later on the data
     * executor.
     */
    fun logAction(userAction: UserAction) {
        ExecutorsManager.dataService.execute(SafeRunnables.wrapRunnable(Runnable { logActionInternal(userAction) }))
    }

    /**
     * Runs the checks on the caller's thread, but a type-2 action still ends up queued, because
     * logUserBehaviorModel posts its own task.
     */
    fun syncLogAction(userAction: UserAction) {
        logActionInternal(userAction)
    }

    private fun logActionInternal(userAction: UserAction) {
        // Empty or null actionData is dropped before any JSON parsing.
        if (TextUtils.isEmpty(userAction.actionData)) {
            Logger.debug(TAG, "userAction or action data null,will not log action")
            return
        }

        if (EventUtils.isV3Event(userAction)) {
            // v3 events are converted into a behavior model and logged asynchronously
            val actionData = userAction.actionData
            // Type-2 actions skip the strategy lookup for their own type. Only a top-level "type"
            // field equal to "v3" is converted; any other value, or a missing field, drops the
            // action without a log.
            val actionJsonObject = GsonUtils.fromString(actionData)
            val typeElement = actionJsonObject.get("type")
            typeElement?.let { element ->
                val type = element.asString
                if (type == "v3") {
                    val userBehaviorModel = V3Formatter.handle(actionJsonObject)
                    logUserBehaviorModel(userBehaviorModel)
                }
            }
        } else {
            // An unknown type, or a strategy that is disabled, drops the action without a log.
            val strategy = EventTypeStrategyManager.dic[userAction.type]
            if (strategy != null) {
                if (strategy.enable) {
                    // isOverSize uses >=, so an action of exactly 204800 bytes is rejected, while
                    // one of 204799 bytes passes.
                    if (!EventUtils.isOverSize(userAction, 204800)) {
                        CacheManager.add(userAction.type, userAction.actionData)
                        EventDispatch.dispatchStrategy(userAction.type)
                    } else {
                        Logger.warn("filter oversize userAction" + userAction.actionData.toByteArray().size)
                    }
                }

            }
        }
    }

    /**
     * Async entry for built behavior models; the type-2 path above also ends here.
     */
    fun logUserBehaviorModel(userBehaviorModel: TrackingEvent) {
        ExecutorsManager.dataService.execute(SafeRunnables.wrapRunnable(Runnable {
            logUserBehaviorModelInternal(userBehaviorModel)
        }))
    }

    /**
     * Behavior models are stored under type 6 and gated by that type's strategy. The model is
     * serialized once, and that same string is size-checked and cached. After the strategy
     * dispatch, the model object is also passed to dispatchReadValidate.
     */
    internal fun logUserBehaviorModelInternal(userBehaviorModel: TrackingEvent) {
        val strategy = EventTypeStrategyManager.dic[6]
        if (strategy != null) {
            if (strategy.enable) {
                val modelString = GsonUtils.toJson(userBehaviorModel, false)
                if (!EventUtils.isOverSize(modelString, 204800)) {
                    CacheManager.add(6, modelString)
                    EventDispatch.dispatchStrategy(6)
                    EventDispatch.dispatchReadValidate(userBehaviorModel)
                } else {
                    Logger.warn("filter oversize UserBehaviorModel" + modelString.toByteArray().size)
                }
            }
        }
    }

    fun logRealtimeUserBehaviorModel(userBehaviorModel: RealtimeTrackingEvent) {
        ExecutorsManager.dataService.execute(SafeRunnables.wrapRunnable(Runnable {
            logRealtimeUserBehaviorModelInternal(userBehaviorModel)
        }))
    }

    /**
     * Same flow as type 6 but under type 7, with no read-validate dispatch.
     */
    internal fun logRealtimeUserBehaviorModelInternal(userBehaviorModel: RealtimeTrackingEvent) {
        val strategy = EventTypeStrategyManager.dic[7]
        if (strategy != null) {
            if (strategy.enable) {
                val modelString = GsonUtils.toJson(userBehaviorModel, false)
                if (!EventUtils.isOverSize(modelString, 204800)) {
                    CacheManager.add(7, modelString)
                    EventDispatch.dispatchStrategy(7)
                } else {
                    Logger.warn("filter oversize UserBehaviorModel" + modelString.toByteArray().size)
                }
            }
        }
    }


    /**
     * Batch form for type-3 actions, run on the caller's thread.
     */
    fun syncLogAction(userActions: List<TrackingAction>) {
        logActionInternal(userActions)
    }

    private fun logActionInternal(userActions: List<TrackingAction>) {
        // Returning here means batchAdd and dispatchBatchPerformance are never called with zero
        // items.
        if (userActions.isEmpty()) {
            Logger.debug(TAG, "userActions is empty log action")
            return
        }
        val strategy = EventTypeStrategyManager.dic[3]
        if (strategy != null) {
            if (strategy.enable) {
                val actionDataList = mutableListOf<String>()
                // a single oversize action drops the whole batch
                userActions.forEach {
                    if (!EventUtils.isOverSize(it, 204800)) {
                        actionDataList.add(it.actionData)
                    } else {
                        // Because forEach is inline, this return leaves logActionInternal, not
                        // just the lambda. Items already collected are discarded too.
                        return
                    }
                }
                CacheManager.batchAdd(3, actionDataList)
                // The count passed here always equals userActions.size, since any oversize item
                // returns earlier.
                EventDispatch.dispatchBatchPerformance(actionDataList.size)
            }
        }
    }
}

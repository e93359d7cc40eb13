/*
 * Adds pending common parameters to tracking events in a fixed order: the first "view" after a
 * reset gets them under "view_common" and sets viewSent, then the next "auto_view" gets them under
 * "auto_pv_common" and clears both parameters and flag. While the parameters are empty, events
 * pass through untouched.
 */
package tracking5

import android.os.Bundle
import app.tracking.event.TrackingEvent
import com.google.gson.JsonObject
import com.dalveren.shopeetracker.utils.Logger

object ViewCommonTracker {

    private var pendingParams = Bundle()
    private var viewSent: Boolean = false

    fun mergeCommon(model: TrackingEvent, keyword: String) {
        val commonParams = this.getCommonParams()
        val dataMap = model.data?.toMutableMap() ?: mutableMapOf()
        // Precedence differs by type: a Map value has same-named keys overwritten by the common
        // params, a JsonObject keeps its own entries, and anything else, even a missing key, is
        // replaced. With {a:1} and common {a:2}, Map yields a=2 and JsonObject keeps a=1.
        when (val extMap = dataMap[keyword]) {
            is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                val map = (extMap as Map<String, Any?>).toMutableMap()
                commonParams.forEach { entry ->
                    map[entry.key] = entry.value
                }
                dataMap[keyword] = map
            }
            is JsonObject -> {
                val map = mutableMapOf<String, Any>()
                commonParams.forEach { entry ->
                    map[entry.key] = entry.value
                }
                extMap.keySet().forEach { k ->
                    map[k] = extMap.get(k)
                }
                dataMap[keyword] = map
            }
            else -> {
                dataMap[keyword] = commonParams
            }
        }
        model.data = dataMap.toMap()
    }

    fun clearParams() {
        pendingParams = Bundle()
        viewSent = false
    }

    fun getCommonParams(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        for (key in pendingParams.keySet()) {
            // Null Bundle values are skipped, so the result holds no nulls.
            val value: Any = pendingParams.get(key) ?: continue
            params[key] = value
        }
        return params
    }

    fun handleEvent(model: TrackingEvent) {
        try {
            if (pendingParams.isEmpty)
                return
            when (model.operation) {
                "view" -> addViewCommon(model)
                "auto_view" -> addAutoPvCommon(model)
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            // Any failure resets state, so the pending params are lost and the view/auto_view
            // sequence starts over.
            clearParams()
        }
    }

    fun addAutoPvCommon(model: TrackingEvent) {
        if (!viewSent) return
        //将ViewCommon参数合并到AutoPV下
        this.mergeCommon(model, "auto_pv_common")
        //使用完后清除通用参数
        clearParams()
    }

    fun addViewCommon(model: TrackingEvent) {
        if (viewSent) return
        //将ViewCommon参数合并到View下
        this.mergeCommon(model, "view_common")
        viewSent = true
    }
}

/*
 * Computes how much of the screen, as a whole percentage, is covered by loaded views and passes it
 * to a callback. Views go through three filters in turn: not flagged isViewGroupWithBackground,
 * then accepted by some tracker's checkLoaded, then accepted by some tracker's recordLoaded. The
 * codes -1, -2 and -3 report an empty first list, an empty second list, or a negative area.
 */
package app.lcp

import area.ScreenMetrics
import area.ViewInfo
import com.dalveren.luban.common.lcp.LcpHelper
import appcontext.AppContextProvider
import kotlin.math.ceil
import lcp.tracker.ViewTracker

class LcpCalculator {
    fun calculate(
        viewList: List<ViewInfo>,
        collectors: List<ViewTracker>,
        force: Boolean,
        result: (Int, LcpDebugInfo?) -> Unit,
    ) {
        val t0 = System.nanoTime()
        computeLcp(viewList, collectors, force) { areaRate, debugInfo ->
            result(areaRate, debugInfo)
        }
    }

    fun computeLcp(
        viewList: List<ViewInfo>,
        collectors: List<ViewTracker>,
        force: Boolean,
        result: (Int, LcpDebugInfo?) -> Unit,
    ) {
        val screenList = arrayListOf<ViewInfo>()
        viewList.forEach {
            if(!it.isViewGroupWithBackground) screenList.add(it)
        }
        val debugInfo = if (enableDebug) {
            LcpDebugInfo(screenList, listOf())
        }else{
            null
        }
        if(screenList.isEmpty()){
            result(-1, debugInfo)
            return
        }

        // Everything after the first empty check runs through LcpHelper.runInThread, so result may
        // arrive on another thread.
        LcpHelper.runInThread(force) {
            // any stops at the first tracker that returns true, so the trackers after it are not
            // asked.
            val inScreenList = screenList.filter { viewInfo ->
                collectors.any { return@any it.checkLoaded(viewInfo) }
            }
            debugInfo?.inScreens = inScreenList

        if(inScreenList.isEmpty()){
            result(-2,debugInfo)
            return@runInThread
        }
            val computeAreasList = inScreenList.filter { viewInfo ->
                collectors.any {
                    return@any it.recordLoaded(viewInfo)
                }
            }
            debugInfo?.computeAreas = computeAreasList

            val areaSize = if (LcpSequenceConfig.isEnabled()){
                LcpHelper.computeArea(computeAreasList)
            }else{
                LcpHelper.computeCombinedArea(computeAreasList)
            }
            if (areaSize < 0) {
                result(-3, debugInfo)
                return@runInThread
            }
            // Rounds up, so 250001 px on a 1000000 px screen gives 25.0001 and is reported as 26.
            val areaRate = (ceil((areaSize * 100).toDouble() / ScreenMetrics.getScreenArea())).toInt()

            result(areaRate, debugInfo)
        }

    }


    companion object {
        /**
         * Read once, when the companion is first used.
         */
        val enableDebug = AppContextProvider.isDebug
    }
}

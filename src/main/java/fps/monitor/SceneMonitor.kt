/*
 * Keeps a process-wide map of named SubFpsCollector scenes. The public calls only post tasks
 * through FpsScenarioConfig.instance.post, and start, stop and flush happen inside those tasks.
 * Each new scene is built with the main collector held at that moment.
 */
package fps.monitor

import com.dalveren.luban.base.logger.LLog
import fpscore.FpsScenarioConfig
import java.util.concurrent.ConcurrentHashMap
import dalvorix.PageTrackerBootstrap

object SceneMonitor {

    /**
     * Keyed by scenario name; it can be read on the calling thread and changed inside posted
     * tasks.
     */
    private val scenes = ConcurrentHashMap<String, SubFpsCollector>()

    /**
     * Read only when a scene is created, so a later setMainCollector does not change scenes
     * already running.
     */
    private var mainCollector: FpsCollector? = null

    private fun startScene(
        scenario: String,
        toggleOn: Boolean,
        sampleRate: Int,
        disableAutoUpload: Boolean,
    ) {
        // The check is greater than 10, so 10 running scenes still admit an 11th; with 11 running,
        // new ones are refused.
        if (scenes.size > 10) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("FPS_SceneMonitor", "Do not enable scene $scenario, because the number of scenes monitored at the same time exceeds 10")
            }
            return
        }
        // A duplicate name is logged and ignored, and the running scene keeps its original
        // settings.
        if (!scenes.containsKey(scenario)) {
            val collector = SubFpsCollector(toggleOn, sampleRate, mainCollector)
            collector.setDisableAutoUpload(disableAutoUpload)
            collector.startMonitor(null, scenario)
            scenes[scenario] = collector
        } else {
            if (LLog.isDebugEnabled()) {
                LLog.debug("FPS_SceneMonitor", "Scene $scenario is on already")
            }
        }
    }

    private fun stopAllScenesNow(fromPage: String) {
        // Scenes stop with whatever auto-upload flag they were given, unlike stopSceneNow, which
        // clears it first.
        for (it in scenes) {
            it.value.stopMonitor(null, null, it.key, fromPage)
            it.value.resetCollectors()
        }
        scenes.clear()
    }

    private fun stopSceneNow(scenario: String, fromPage: String) {
        if (scenes.containsKey(scenario)) {
            val collector = scenes.remove(scenario)
            collector?.let {
                // Auto-upload is re-enabled before stopping, so a single stop can upload even if
                // the scene began with it disabled.
                it.setDisableAutoUpload(false)
                it.stopMonitor(null, null, scenario, fromPage)
                it.resetCollectors()
            }
        }
    }

    fun flushAllScenesAsync() {
        if (scenes.size > 0) {
            // The page id is read on the calling thread before posting, so it reflects the page at
            // call time.
            val currentPage = PageTrackerBootstrap.getTracker().sourcePageId
            FpsScenarioConfig.instance.post {
                stopAllScenesNow(currentPage)
            }
        }
    }

    fun stopSceneAsync(scenario: String) {
        val currentPage = PageTrackerBootstrap.getTracker().sourcePageId
        FpsScenarioConfig.instance.post {
            stopSceneNow(scenario, currentPage)
        }
    }

    fun setMainCollector(collector: FpsCollector?) {
        mainCollector = collector
    }

    fun enableScene(
        scenario: String,
        toggleOn: Boolean,
        sampleRate: Int,
        disableAutoUpload: Boolean,
    ) {
        FpsScenarioConfig.instance.post {
            startScene(scenario, toggleOn, sampleRate, disableAutoUpload)
        }
    }
}

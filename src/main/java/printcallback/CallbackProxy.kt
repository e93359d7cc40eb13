/*
 * Forwards print-task lifecycle events to an optional listener and sends SLA monitoring reports.
 * Each public handler logs the event and sends any matching reports through Monitor2. It then
 * posts the listener call to the main looper, so the listener runs on the main thread whichever
 * thread called in. Stage reports use stageToEventName to turn a status group into a report name.
 * Whole-task reports for BatchPrintTask share one fixed report name.
 */
package printcallback

import android.os.Handler
import android.os.Looper

import logcore.Logger2
import app.monitor3.MonitorReport
import app.printer.bluetooth.PrintTaskListener
import app.taskstatus.ErrorMessages
import app.taskstatus.PrintStage
import app.taskstatus.StatusCodes

import monitor.Monitor2
import monitor.task.BatchPrintTask
import monitor.task.SceneTask

/**
 * The listener may be null; every call to it uses a safe call, so a null listener only stops
 * delivery while logging and reporting still run.
 */
class CallbackProxy(
    private val callback: PrintTaskListener?
) {

    fun onStateChanged(task: SceneTask, state: Int, duration: Int, sendingCompletionTime: Int) {
        Logger2.info(
            TAG, "onStateChanged() called with: state = ${StatusCodes.getStatusName(state)}, duration = $duration ," +
            "$sendingCompletionTime, task = $task"
        )
        // States that complete a stage
        when (state) {
            // Only these four states send a stage success report, but every state still reaches
            // the listener below. The state is first reduced by StatusCodes.getStatusGroup, so a
            // group of 3 is reported under the convert name.
            22, 42, 52, 62 -> {
                reportStageSuccessEvent(task.monitorScene, StatusCodes.getStatusGroup(state), duration, sendingCompletionTime)
            }
        }
        // A new main-looper Handler is made per call and the listener call is queued, so it runs
        // after this method and its reports have finished.
        Handler(Looper.getMainLooper()).post {
            callback?.onTaskStateChanged(task, state)
        }
    }

    fun onStageFail(task: SceneTask, state: Int, code: Int, throwable: Throwable?) {
        // A code with no entry in ErrorMessages.messages gives an empty message, so the listener
        // always receives a non-null string.
        val message = ErrorMessages.messages[code] ?: ""

        Logger2.error(
            TAG,
            "onStageFail() called with: state = ${StatusCodes.getStatusName(state)}, code = $code , message = $message , " +
            "throwable.message = ${throwable?.message}, task = $task", throwable
        )


        // The per-stage failure report is sent for every task type.
        reportStageFailEvent(task.monitorScene, StatusCodes.getStatusGroup(state), code)

        // Batch tasks also get a whole-task failure report, which carries the stage number and
        // scene.
        if (task is BatchPrintTask) {
            reportPrintTaskFailEvent(task.monitorScene, StatusCodes.getStatusGroup(state), code)
        }

        Handler(Looper.getMainLooper()).post {
            callback?.onTaskFailed(task, code, message)
        }
    }

    fun onTaskSuccess(task: SceneTask, duration: Int, sendingCompletionTime: Int) {
        Logger2.info(TAG, "onTaskSuccess() called with:  duration = $duration, sendingCompletionTime =$sendingCompletionTime, task = $task")

        // Only batch tasks send a whole-task success report; other tasks just log and notify.
        if (task is BatchPrintTask) {
            reportTaskSuccessEvent(duration, task.monitorScene, sendingCompletionTime)
        }

        Handler(Looper.getMainLooper()).post {
            callback?.onTaskStarted(task)
        }
    }

    private fun reportPrintTaskFailEvent(scene: String, @PrintStage stage: Int, code: Int) {
        Logger2.info(TAG, "reportPrintTaskFailEvent() called with:scene = $scene,stage = $stage, code = $code")

        // This report shares its name with the success report; code 0 there versus the failure
        // code here tells them apart.
        val report = MonitorReport.builder()
            .setReportName("/custom/api/common/print/allstage")
            .setCode(code)
            .addNumber("stage", stage)
            .addString("scene", scene)
            .build()

        Monitor2.getInstance().reportSlaEvent(report)
    }

    private fun reportTaskSuccessEvent(duration: Int, scene: String, sendingCompletionTime: Int) {
        Logger2.info(TAG, "reportTaskSuccessEvent: duration = $duration , scene=$scene, sendingCompletionTime=$sendingCompletionTime")
        val report = MonitorReport.builder()
            .setReportName("/custom/api/common/print/allstage")
            .setCode(0)
            .setDuration(duration)
            .addString("scene", scene)
            .addNumber("sendingCompletionTime", sendingCompletionTime)
            .build()
        Monitor2.getInstance().reportSlaEvent(report)
    }

    private fun reportStageFailEvent(scene: String, @PrintStage stage: Int, code: Int) {
        val eventName = stageToEventName(stage)
        Logger2.info(TAG, "reportStageFailEvent: scene=$scene, stage = ${PrintStage.label(stage)}, code = $code,  eventName = $eventName")

        // A group outside 1 to 4 maps to an empty name, so no report is sent and only a log line
        // records it.
        if (eventName.isEmpty()) {
            Logger2.warn(TAG, "reportStageFailEvent: eventName is empty. ${PrintStage.label(stage)} is unknown stage")
            return
        }

        // The failure report carries only the name and the code, with no scene or duration.
        val report = MonitorReport.builder()
            .setReportName(eventName)
            .setCode(code)
            .build()

        Monitor2.getInstance().reportSlaEvent(report)
    }

    private fun reportStageSuccessEvent(scene: String, @PrintStage stage: Int, duration: Int, sendingCompletionTime: Int) {
        val eventName = stageToEventName(stage)
        Logger2.info(
            TAG, "reportStageSuccessEvent : scene=$scene, stage = ${PrintStage.label(stage)}, " +
            "duration = $duration, sendingCompletionTime =$sendingCompletionTime, eventName = $eventName"
        )

        // As in the failure path, an unmapped group skips the report.
        if (eventName.isEmpty()) {
            Logger2.info(TAG, "reportStageSuccessEvent: eventName is empty. ${PrintStage.label(stage)} is unknown stage")
            return
        }

        val report = MonitorReport.builder()
            .setReportName(eventName)
            .setCode(0)
            .setDuration(duration)
            .addString("scene", scene)
            .addNumber("sendingCompletionTime", sendingCompletionTime)
            .build()
        Monitor2.getInstance().reportSlaEvent(report)
    }

    private fun stageToEventName(@PrintStage stage: Int): String {
        // The empty string from the else branch is the "no event" result that both stage reporters
        // check before building a report.
        return when (stage) {
            1 -> "/custom/api/common/print/connect"
            2 -> "/custom/api/common/download"
            3 -> "/custom/api/common/print/convert"
            4 -> "/custom/api/common/print/realprint"
            else -> ""
        }
    }

    companion object {
        const val TAG = "CallbackProxy"
    }

}

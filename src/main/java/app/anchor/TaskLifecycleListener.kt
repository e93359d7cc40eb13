/*
 * Logs task lifecycle events, and on failure prints a bordered detail table from the task's
 * runtime info, then stores its running cost and cumulative cost. On the failure path,
 * logTaskDetail reads the stateTime timestamps and builds the text with appendHeader and
 * appendRow. It then chains totalCost from the dependency with the largest totalCost, which
 * findLatestAnchor selects. Dependencies should therefore have their totalCost written before a
 * dependent task reaches this path, or the chain starts from stale values.
 */
package app.anchor

import anchors.runtime.AnchorsRuntime
import anchors.task.AnchorTask
import anchors.task.TaskRuntimeInfo
import app.task.TaskListener

/**
 * 任务生命周期监听器
 */
class TaskLifecycleListener : TaskListener {

    override fun onTaskStarted(task: AnchorTask) {
        AnchorLogger.logAnchor("${task.id} -- onStart -- ")
    }

    override fun onTaskCompleted(task: AnchorTask) {
        AnchorLogger.logAnchor("${task.id} -- onRelease -- ")
    }

    override fun onTaskCancelled(task: AnchorTask) {
        AnchorLogger.logAnchor("${task.id} -- onRunning -- ")
    }

    override fun onTaskFailed(task: AnchorTask) {
        AnchorLogger.logAnchor("${task.id} -- onFinish -- ")
        logTaskDetail(task)
    }

    companion object {

        /**
         * If the runtime holds no info for this task id, this returns early: nothing is logged and
         * no cost fields are written.
         */
        private fun logTaskDetail(task: AnchorTask) {
            val allTasks = task.anchorsRuntime
            //Task Run Info.
            val taskRuntimeInfo = allTasks.getTaskRuntimeInfo(task.id) ?: return

            // stateTime index 1 is the start, 2 is the end of waiting and 3 is the finish; for
            // example 100, 130 and 180 print a 30 ms wait and a 50 ms run.
            val taskCost = taskRuntimeInfo.stateTime
            val startTime = taskCost.get(1)
            val waitFinishTime = taskCost.get(2)
            val finishTime = taskCost.get(3)

            val stringBuilder = StringBuilder()
            stringBuilder.append("\n")
            stringBuilder.append("TASK_DETAIL")
            stringBuilder.append("\n")
            appendHeader(stringBuilder, taskRuntimeInfo)
            appendRow(stringBuilder, "依赖任务", dependencyNames(taskRuntimeInfo), false)
            appendRow(stringBuilder, "是否是锚点任务", taskRuntimeInfo.isAnchor.toString(), false)
            appendRow(stringBuilder, "线程信息", taskRuntimeInfo.threadName, false)
            appendRow(stringBuilder, "开始时刻", startTime.toString(), false)
            appendRow(stringBuilder, "等待运行耗时", (waitFinishTime - startTime).toString(), true)
            appendRow(stringBuilder, "运行任务耗时", (finishTime - waitFinishTime).toString(), true)
            appendRow(stringBuilder, "结束时刻", finishTime.toString(), false)
            // Passing null info draws the closing border with no title between the two rules.
            appendHeader(stringBuilder, null)
            stringBuilder.append("\n")

            AnchorLogger.logDebug("TASK_DETAIL", stringBuilder.toString())

            // Anchor run info.
            if (taskRuntimeInfo.isAnchor) {
                // The same text is logged a second time under another tag, but only for anchor
                // tasks.
                AnchorLogger.logDebug("ANCHOR_DETAIL", stringBuilder.toString())
            }

            // Calculate task cost
            val costTime = finishTime - waitFinishTime
            // runningCost must be set before totalCost, since both branches below read it back.
            taskRuntimeInfo.runningCost = costTime
            val latestAnchorTaskRunInfo = findLatestAnchor(taskRuntimeInfo, allTasks)
            if (latestAnchorTaskRunInfo != null) {
                // Cumulative cost is the chosen dependency's total plus this task's run; with
                // dependency totals 40 and 70 and a run of 50, the result is 120.
                taskRuntimeInfo.totalCost = latestAnchorTaskRunInfo.totalCost + taskRuntimeInfo.runningCost
            } else {
                taskRuntimeInfo.totalCost = taskRuntimeInfo.runningCost
            }
        }

        private fun appendHeader(stringBuilder: StringBuilder?, taskRuntimeInfo: TaskRuntimeInfo?) {
            stringBuilder ?: return
            stringBuilder.append("\n")
            stringBuilder.append("=======================")
            taskRuntimeInfo?.let {
                // Project entries get an open " project (" title, while other entries show their
                // taskId in parentheses.
                val headerName = if (it.isProject) " project (" else " task (${it.taskId} ) "
                stringBuilder.append(headerName)
            }
            stringBuilder.append("=======================")
        }

        private fun appendRow(stringBuilder: StringBuilder?, key: String, time: String, isCost: Boolean) {
            stringBuilder ?: return
            stringBuilder.append("\n")
            // Each row reads "| key : value ", and the ms unit is appended only for cost rows.
            val row = String.format("| %s : %s ", key, time)
            stringBuilder.append(row)
            if (isCost) {
                stringBuilder.append("ms")
            }
        }

        private fun dependencyNames(taskRuntimeInfo: TaskRuntimeInfo): String {
            val sb = StringBuilder()
            taskRuntimeInfo.dependencies.forEach {
                // Every name gets a trailing space, so a non-empty result ends with a space and no
                // dependencies give an empty string.
                sb.append("$it ")
            }
            return sb.toString()
        }

        /**
         * Returns null when there are no dependencies; otherwise it keeps the dependency with the
         * strictly largest totalCost, so on a tie the earlier one wins.
         */
        private fun findLatestAnchor(currentTask: TaskRuntimeInfo, allTasks: AnchorsRuntime): TaskRuntimeInfo? {
            if (currentTask.dependencies.size == 0) {
                return null
            }
            var latestTaskRunInfo: TaskRuntimeInfo? = null
            for (taskName in currentTask.dependencies) {
                val taskRunInfo = allTasks.getTaskRuntimeInfo(taskName)
                if (latestTaskRunInfo == null || taskRunInfo?.totalCost!! > latestTaskRunInfo.totalCost){
                    latestTaskRunInfo = taskRunInfo
                }
            }
            return latestTaskRunInfo
        }
    }
}

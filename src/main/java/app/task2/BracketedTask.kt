/*
 * Groups several AnchorTasks into one graph node bounded by two empty marker tasks: predecessors
 * attach to the start marker, successors to the end marker, and starting the group starts the
 * start marker. Builder wires the markers as tasks are added and hands them over in build(), so
 * nothing touching startTask or endTask may run before build().
 */
package app.task2

import taskflow.AnchorTask
import taskflow.TaskCreator

class BracketedTask private constructor(name: String) : AnchorTask(name) {
    lateinit var startTask: AnchorTask
    lateinit var endTask: AnchorTask

    @Synchronized
    override fun start() {
        startTask.start()
    }

    override fun recycle() {
        super.recycle()
        endTask.recycle()
        startTask.recycle()
    }

    override fun run(name: String) {
        // nothing
    }

    class MarkerTask(name: String) : AnchorTask(name) {
        override fun run(name: String) {
        }
    }

    open class TaskCache(private val taskCreator: TaskCreator) {
        private val tasks: MutableMap<String, AnchorTask> = LinkedHashMap()

        @Synchronized
        fun getTask(id: String): AnchorTask {
            // Each id is created once and the same instance is returned afterwards, also to other
            // builders sharing this cache.
            return tasks[id] ?: taskCreator.createTask(id).also {
                tasks[id] = it
            }
        }
    }

    class Builder(owner: String, private val taskFactory: TaskCache) {
        private val bracketedTask: BracketedTask = BracketedTask(owner)

        private val mMarkedTask: AnchorTask
        private val mEndMarkedTask: AnchorTask
        private var mMaxPriority = 0
        private var mHasLastTask = false
        private var mLastTask: AnchorTask? = null

        init {
            val timestamp = System.currentTimeMillis()
            mMarkedTask = MarkerTask("${owner}_start($timestamp)")
            mEndMarkedTask = MarkerTask("${owner}_end($timestamp)")
        }

        fun build(): BracketedTask {
            // With no tasks added, start links straight to end so the bracket still completes;
            // otherwise the latest appended task gets its start link here unless addFinalTask
            // cleared the flag.
            if (mLastTask != null) {
                if (mHasLastTask) {
                    mMarkedTask.addSuccessor(mLastTask!!)
                }
            } else {
                mMarkedTask.addSuccessor(mEndMarkedTask)
            }

            // Markers take the highest priority seen by addTask, e.g. priorities 3 and 7 give both
            // markers 7; tasks passed to appendTask directly are not counted.
            mMarkedTask.setExecutePriority(mMaxPriority)
            mEndMarkedTask.setExecutePriority(mMaxPriority)

            bracketedTask.startTask = mMarkedTask
            bracketedTask.endTask = mEndMarkedTask
            return bracketedTask
        }

        fun addTask(id: String): Builder {
            // check priority
            val task = taskFactory.getTask(id)
            if (task.getExecutePriority() > mMaxPriority) {
                mMaxPriority = task.getExecutePriority()
            }
            return appendTask(taskFactory.getTask(id))
        }

        fun addFinalTask(id: String): Builder {
            return addFinalTask(taskFactory.getTask(id))
        }

        fun appendTask(task: AnchorTask?): Builder {
            // The previous task is linked from the start marker only when the next one arrives, so
            // an addFinalTask in between keeps it unlinked.
            if (mHasLastTask && mLastTask != null) {
                mMarkedTask.addSuccessor(mLastTask!!)
            }
            mLastTask = task
            mHasLastTask = true
            task!!.addSuccessor(mEndMarkedTask)
            return this
        }

        fun addFinalTask(task: AnchorTask): Builder {
            // Needs an earlier append or mLastTask!! throws; the given task gains the latest task
            // as successor, stops feeding the end marker, and the latest task stays off the start
            // marker.
            task.addSuccessor(mLastTask!!)
            mEndMarkedTask.removePredecessor(task)
            mHasLastTask = false
            return this
        }
    }

    override fun removePredecessor(task: AnchorTask) {
        startTask.removePredecessor(task)
    }

    override fun addPredecessor(task: AnchorTask) {
        startTask.addPredecessor(task)
    }

    override fun addSuccessor(task: AnchorTask) {
        endTask.addSuccessor(task)
    }
}

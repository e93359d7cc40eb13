/*
 * Abstract base for a task whose work subclasses supply in start(). It keeps a state number,
 * starting at 1 and changed only through setState. It reports state changes, stage failures and
 * success through a CallbackProxy, which wraps the listener given to setCallback, or null until
 * then.
 */
package monitor.task

import printcallback.CallbackProxy
import app.printer.bluetooth.PrintTaskListener

abstract class SceneTask(
    /**
     * 任务的标签，用于标识任务的特定属性或特征。
     */
    val tag: Any?,
    /**
     * 任务的监控场景，描述了任务运行的环境或条件。
     */
    val monitorScene: String
) {
    /**
     * 任务的状态。
     */
    var state = 1
        private set

    /**
     * 任务执行完成的时间。
     */
    var completionTime = 0

    /**
     * 回调代理对象，用于处理任务执行过程中的回调操作。
     */
    private var reporter = CallbackProxy(null)


    /**
     * 定义了一个开始方法，用于初始化或激活某个资源或过程。
     * 该方法的实现应在子类中重写，以提供具体的实现细节。
     */
    abstract fun start()


    open fun setState(state: Int, duration: Int, sendingCompletionTime: Int = 0) {
        this.state = state
        reporter.onStateChanged(this, state, duration, sendingCompletionTime)
    }

    /**
     * The state is set with zero duration first, so the listener receives onStateChanged before
     * onStageFail for the same failure.
     */
    open fun fail(state: Int, code: Int, throwable: Throwable? = null) {
        this.setState(state, 0, 0)
        reporter.onStageFail(this, state, code, throwable)
    }


    open fun succeed(sendingCompletionTime: Int = 0) {
        reporter.onTaskSuccess(this, this.completionTime, sendingCompletionTime)
    }

    fun setCallback(callback: PrintTaskListener?) {
        reporter = CallbackProxy(callback)
    }

}

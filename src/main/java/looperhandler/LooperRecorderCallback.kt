package looperhandler

import app.tracing.MessageTracer

/**
 * Hands the looper's dispatch log lines to the message tracer: ">>>>> Dispatching" starts a
 * message, "<<<<< Finished" ends it.
 */
class LooperRecorderCallback(private val tracer: MessageTracer) {
    fun onDispatchStart(line: String) {
        tracer.startDispatch()
    }

    fun onDispatchFinish(line: String) {
        tracer.onLogFinished(line)
    }
}

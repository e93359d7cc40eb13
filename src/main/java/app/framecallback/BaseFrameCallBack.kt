/*
 * Declares the listener contract that receives each frame's timestamp in nanoseconds.
 */
package app.framecallback

interface BaseFrameCallBack {

    fun onFrame(frameTimeNanos: Long)
}

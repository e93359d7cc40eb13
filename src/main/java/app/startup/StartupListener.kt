package app.startup

/**
 * 启动的监听
 */
interface StartupListener {

    /**
     * 应用启动
     */
    fun onStart()

    /**
     * 应用停止
     */
    fun onStop()
}

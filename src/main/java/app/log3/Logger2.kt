package app.log3

/**
 * 日志门面。
 */
interface Logger2 {
    /**
     * 记录普通信息日志。
     *
     * @param{tag:String} 日志标签
     * @param{msg:String} 日志文本
     * @param{obj:Object[]?} 日志文本的格式化参数
     */
    fun info(tag: String, msg: String?, vararg obj: Any?)

    /**
     * 记录调试信息日志。
     *
     * @param{tag:String} 日志标签
     * @param{msg:String} 日志文本
     * @param{obj:Object[]?} 日志文本的格式化参数
     */
    fun debug(tag: String, msg: String?, vararg obj: Any?)

    /**
     * 带详细信息的调试日志。
     *
     * @param{tag:String} 日志标签
     * @param{msg:String} 日志文本
     * @param{obj:Object[]?} 日志文本的格式化参数
     */
    fun verbose(tag: String, msg: String?, vararg obj: Any?)

    /**
     * 记录异常级别的日志。
     *
     * @param{tag:String} 日志标签
     * @param{tr:Throwable} 捕获的异常对象，可以为 null。
     * @param{format:String} 日志文本
     * @param{obj:Object[]?} 日志文本的格式化参数
     */
    fun error(tag: String, tr: Throwable?, format: String, vararg obj: Any?)

    /**
     * 记录警告信息日志。
     *
     * @param{tag:String} 日志标签
     * @param{msg:String} 日志文本
     * @param{obj:Object[]?} 日志文本的格式化参数
     */
    fun warning(tag: String, msg: String?, vararg obj: Any?)

    /**
     * 带头信息输出日志。
     *
     * @param{tag:String} 日志标签
     * @param{msg:String?} 日志文本，可为空
     * @param{headString:String?} 头信息文本
     */
    fun printWithHeader(tag: String, msg: String?, headString: String?)

}

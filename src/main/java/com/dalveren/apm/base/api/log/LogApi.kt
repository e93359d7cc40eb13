/*
 * Declares the logging service contract: get the logger, initialise, close or flush its appender,
 * read or set parameters, and upload logs by a user's level and millisecond range or by pushed
 * configuration. setParams defaults to doing nothing.
 */
package com.dalveren.apm.base.api.log

import com.dalveren.android.spear.SpearService
import apm.logupload.LogConfigItem
import renritor.DigitalSignatureApi
import app.uploader.LogParams

@SpearService
interface LogApi {
  /**
   * 获取日志器
   */
  fun logger(): DigitalSignatureApi

  /**
   * 初始化
   */
  fun doInit()

  /**
   * 关闭日志器 appender
   */
  fun appenderClose()

  /**
   * 刷新日志器 appender
   */
  fun appenderFlush()

  /**
   * 编辑当前参数
   */
  fun setParams(params: LogParams) {
  }

  /**
   * 获取当前参数
   */
  fun params(): LogParams

  /**
   * 用户请求上传
   */
  fun uploadLogByUser(level: LogLevel, startTimeInMills: Long, endTimeInMills: Long)

  /**
   * 服务器请求上传
   */
  fun uploadLogByPush(pushData: LogConfigItem)
}

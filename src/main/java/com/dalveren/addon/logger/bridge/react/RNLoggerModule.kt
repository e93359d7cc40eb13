/*
 * Lets JavaScript write one entry to the injected Logger. log parses a JSON LogRequest, requires a
 * tag, forwards the tag and data, and resolves the promise with a success or error response.
 */
package com.dalveren.addon.logger.bridge.react

import logupload.LogRequest
import logging.Logger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

@ReactModule(name = RNLoggerModule.NAME)
class RNLoggerModule constructor(
  context: ReactApplicationContext,
  private val logger: Logger
) : ReactContextBaseJavaModule(context) {
  companion object {
    const val NAME = "GALogger"
  }

  @ReactMethod
  fun log(params: String?, promise: Promise) {
    val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
    try {
      val request = Jsonable.fromJson(params, LogRequest::class.java)
      // A missing tag and unparseable JSON both produce the same "Tag is required" error.
      if (request == null || request.tag == null) {
        resolver.resolve(DataResponse.error("Tag is required"))
        return
      }
      // Data is passed through as parsed, with no check of its own.
      logger.log(request.tag, request.data)
      resolver.resolve(DataResponse.success())
    } catch (e: Exception) {
      // Exceptions from parsing or from the logger become error responses, with an empty message
      // when none is given.
      resolver.resolve(DataResponse.error(e.message ?: ""))
    }
  }

  override fun getName(): String {
    return NAME
  }
}

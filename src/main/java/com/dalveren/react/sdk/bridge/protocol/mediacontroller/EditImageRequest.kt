/*
 * Edit request holding only a source string, which may be null.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class EditImageRequest(
  val source: String?
) : Jsonable()

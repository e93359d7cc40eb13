/*
 * Wraps a PromiseResolver as a LocationOptions.PermissionAddonCallback; the class has no body, so
 * any callback methods come from the interface.
 */
package com.dalveren.addon.permissions.bridge.react

import permissionaddon.LocationOptions
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

class PermissionResultCallback(
  private val resolver: PromiseResolver<DataResponse<Jsonable>>
) : LocationOptions.PermissionAddonCallback

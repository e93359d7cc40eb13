/*
 * Pairs one call's promise resolver with the LocationOptions.PermissionAddonCallback type that
 * RNPermissionModule passes to checkPermission.
 */
package com.dalveren.addon.permissions.bridge.react

import permissionaddon.LocationOptions
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

class PermissionResultCallback(
  private val resolver: PromiseResolver<Any>
) : LocationOptions.PermissionAddonCallback

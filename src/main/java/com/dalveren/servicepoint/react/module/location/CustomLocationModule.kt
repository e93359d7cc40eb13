/*
 * Exposes location lookup to React Native under the module name GALocation and delegates it to a
 * LocationHelper built from the injected provider and the React host. initHelper yields no helper
 * without a host, so each call to the helper goes through ?..
 */
package com.dalveren.servicepoint.react.module.location

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseLifecycleModule
import app.location3.GetLocationRequest
import app.location3.LocationResponse
import location.LocationHelper
import app.location4.LocationProvider

class CustomLocationModule(
    reactContext: ReactApplicationContext,
    private val provider: LocationProvider
) : ReactBaseLifecycleModule<LocationHelper>(reactContext) {
    companion object {
        const val NAME = "GALocation"
    }

    override fun getName(): String {
        return NAME
    }

    override fun onHostResume() {
        // Hands the current activity, which may be null, to the helper each time the host resumes.
        helper?.onResume(reactApplicationContext.currentActivity)
    }

    override fun initHelper(reactHost: IReactHost?): LocationHelper? {
        if (reactHost == null) {
            return null
        }
        return LocationHelper(provider, reactHost)
    }

    @ReactMethod
    fun getLocation(reactTag: Int, params: String, promise: Promise) {
        // Work runs on the UI thread; the promise is wrapped so the helper can report its
        // LocationResponse through it.
        UiThreadUtil.runOnUiThread {
            val callback = PromiseResolver<LocationResponse>(promise)
            val request = Jsonable.fromJson(params, GetLocationRequest::class.java)
            // Nothing is requested when params fail to parse into a GetLocationRequest or
            // isMatchingReactTag rejects reactTag.
            if (request != null && isMatchingReactTag(reactTag)) {
                helper?.getLocation(request, callback)
            }
        }
    }
}

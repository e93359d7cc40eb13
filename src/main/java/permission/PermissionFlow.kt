/*
 * Contract for a request started from an Activity with LocationOptions and two flags, reporting to
 * a LocationCallback; the host passes its own activity results to onActivityResult.
 */
package permission

import android.app.Activity
import android.content.Intent
import app.location3.LocationCallback
import permissionaddon.LocationOptions

interface PermissionFlow {
  fun request(
    activity: Activity,
    permissionProvider: LocationOptions,
    noLocationServiceHint: Boolean,
    isWeb: Boolean,
    listener: LocationCallback
  )
  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}

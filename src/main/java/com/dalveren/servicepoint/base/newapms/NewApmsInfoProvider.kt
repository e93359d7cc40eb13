/*
 * Supplies user, device and React bundle details to an AppInfoProvider consumer. The user id comes
 * from a login service and the bundle version from a React provider, both looked up through
 * Router2 when the object is built. Other methods return fixed empty, null or constant values.
 */
package com.dalveren.servicepoint.base.newapms

import android.app.Activity
import android.app.Application
import com.facebook.react.bridge.ReactContext
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider
import okhttp3.OkHttpClient
import app.router.Router2
import app.json.AppUtils
import app.json.DeviceInfo

class NewApmsInfoProvider(private val application: Application) : AppInfoProvider {

    /**
     * Resolved once at construction; the non-null cast requires this route to yield an
     * IReactProvider.
     */
    private var reactProvider: IReactProvider = Router2.navigate("/react/provider/react") as IReactProvider
    /**
     * Nullable, so getUserId falls back to an empty string when no login service is registered.
     */
    private var loginProvider: ILoginProvider? = Router2.getService(ILoginProvider::class.java)

    override fun getUserId(): String {
        // Empty string when no provider or user is available.
        return loginProvider?.userInfo?.userId?.toString() ?: ""
    }

    override fun getDeviceId(): String {
        // A null device id becomes an empty string.
        return DeviceInfo.getDeviceId(AppUtils.getAppContext()) ?: ""
    }

    override fun getDeviceFingerprint(): String {
        return ""
    }

    override fun getReactContext(activity: Activity): ReactContext? {
        return null
    }

    override fun getReactManifestInfo(): AppInfoProvider.ReactManifestInfo {
        return AppInfoProvider.ReactManifestInfo(
            listOf(),
            listOf()
        )
    }

    override fun getBundleVersion(): String {
        // The version is looked up under the bundle key "spx-sp-rn"; no version yields "".
        return reactProvider.getAppVersion("spx-sp-rn") ?: ""
    }

    override fun getBundleCount(): Int {
        // Fixed at 3, not counted from the empty manifest lists above.
        return 3
    }

    override fun getHttpClient(): (() -> OkHttpClient)? {
        return null
    }
}

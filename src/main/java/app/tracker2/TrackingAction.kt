/*
 * Wraps a tracking event as a user action whose payload is a JSON string. One constructor gathers
 * device, app and user metadata around a BaseEvent2 and serializes it. The other restores an
 * action from an already serialized string and a timestamp. Both paths end with actionData set,
 * and getActionData returns it.
 */
package app.tracker2

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.NetworkUtils

class TrackingAction : UserAction {
  @JvmField
  var actionData: String

  /**
   * Every instance reports type 3, whichever constructor built it.
   */
  override fun getType(): Int {
    return 3
  }

  override fun getActionData(): String {
    return actionData
  }

  /**
   * Passes 0 as the tracking time to the superclass. It reads the tracker singleton's context,
   * configuration and metadata, so the tracker must be set up before this runs.
   */
  constructor(data: BaseEvent2) : super(0) {
    val mContext = ShopeeTracker.getInstance().context
    val mShopeeTrackerConfiguration: ShopeeTrackerConfigInterface? =
      ShopeeTracker.getInstance().configInstance
    val trackingEvent = TrackingEvent()
    val trackingMeta = ShopeeTracker.getInstance().trackingMeta
    trackingEvent.version = "v1"
    trackingEvent.fingerPrint = DeviceInfoManager.getFingerPrint()
    trackingEvent.locale = trackingMeta.locale
    trackingEvent.platform = "android"
    trackingEvent.networkStatus = NetworkUtils.getNetWorkStatus(mContext)
    trackingEvent.os = "android"
    trackingEvent.osVersion = DeviceInfoManager.androidVersion
    trackingEvent.brand = DeviceInfoManager.brand
    trackingEvent.model = DeviceInfoManager.model
    trackingEvent.appVersion = trackingMeta.app_version
    trackingEvent.appId = trackingMeta.appId
    trackingEvent.type = data.getType()
    trackingEvent.data = data
    // User id and RN version stay unset when no configuration is registered.
    if (mShopeeTrackerConfiguration != null) {
      trackingEvent.userId = mShopeeTrackerConfiguration.userId
      trackingEvent.rnVersion = mShopeeTrackerConfiguration.RNVersion
    }
    actionData = GsonUtils.toJson(trackingEvent, false)
  }

  constructor(trackingTime: Long, actionData: String) : super(trackingTime) {
    this.actionData = actionData
  }
}

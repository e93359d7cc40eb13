/*
 * Provides the custom-event side of monitoring. install adds a "CUSTOM" button to the UI module,
 * but only when the APM button toggle is on and a UI API is present; clicking it shows the cached
 * CustomInfo. reportDataRate packs the sampling switches and rates into one event built through
 * newEvent and then submits it. The class also supplies the task factory, the React package and
 * the default list of task factories from TaskModule.
 */
package com.dalveren.luban.module.custom.business

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.launchtime.LaunchTimeSync
import com.facebook.react.ReactPackage
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.custom.data.CustomInfo
import customapi.EventBuilder
import app.uimodule.UIModuleHolder
import customtask.CustomTaskFactory
import customreact.CustomReactPackages
import customevent.EventFactory
import button.ButtonAction
import app.task3.TaskHolder
import task.TaskModule
import appcontext.AppContextProvider

class CustomModule : CustomModuleApi, TaskModule {
  override fun install() {
    LLog.info(TAG, "CustomModule install")
    try {
      if (ApmToggles.isApmButtonEnabled()) {
        UIModuleHolder.api?.let { apiHolder ->
          apiHolder.updateButton(
            ButtonAction("CUSTOM") {
              // The cache is read when the button is clicked, not at install, so the details shown
              // are the latest. A missing entry gives null, which is passed on to showApmDetails.
              val customInfo = apiHolder.getCache("CUSTOM") as CustomInfo?
              AppContextProvider.getContext()?.let { context ->
                apiHolder.showApmDetails(context, customInfo)
              }
            })
        }
      }
    } catch (e: Throwable) {
      // Any failure while setting up the button is printed and swallowed, so install still returns
      // normally.
      e.printStackTrace()
    }
  }

  override fun taskFactory(): TaskHolder {
    return CustomTaskFactory(
      ApmToggles.customTaskConfig(), 
      MonitorConfig.customEventMonitor
    )
  }

  override fun reportDataRate(
    isLaunch: Boolean,
    isHotLaunch: Boolean,
    isJavaCrash: Boolean,
    javaCrashSampleRate: Int,
    isOOM: Boolean,
    isNativeCrash: Boolean,
    nativeCrashSampleRate: Int,
    isAnr: Boolean,
    anrSampleRate: Int,
    isLag: Boolean,
    lagSampleRate: Int,
    isIO: Boolean,
    ioSampleRate: Int,
    isRnError: Boolean,
    rnErrorSampleRate: Int,
    isLaunching: Boolean?
  ) {
    // When the caller passes null, the current launch state comes from LaunchTimeSync.
    val isLaunchingResult = isLaunching ?: run {
      LaunchTimeSync.isLaunching()
    }

    // Values are positional, 16 in all, and their order must not change. Flags become 1.0 or 0.0
    // and rates become doubles; OOM has no rate slot. For example, isLaunch=true with
    // javaCrashSampleRate=50 gives 1.0 first and 50.0 fourth.
    newEvent(9017)
      .setValue(if (isLaunch) 1.0 else 0.0)
      .setValue(if (isHotLaunch) 1.0 else 0.0)
      .setValue(if (isJavaCrash) 1.0 else 0.0)
      .setValue(javaCrashSampleRate.toDouble())
      .setValue(if (isOOM) 1.0 else 0.0)
      .setValue(if (isNativeCrash) 1.0 else 0.0)
      .setValue(nativeCrashSampleRate.toDouble())
      .setValue(if (isAnr) 1.0 else 0.0)
      .setValue(anrSampleRate.toDouble())
      .setValue(if (isLag) 1.0 else 0.0)
      .setValue(lagSampleRate.toDouble())
      .setValue(if (isIO) 1.0 else 0.0)
      .setValue(ioSampleRate.toDouble())
      .setValue(if (isRnError) 1.0 else 0.0)
      .setValue(rnErrorSampleRate.toDouble())
      .setValue(if (isLaunchingResult) 1.0 else 0.0)
      .submit()
  }

  /**
   * Every event, including the one from reportDataRate, is built through EventFactory here.
   */
  override fun newEvent(eventType: Int): EventBuilder {
    return EventFactory.create(eventType)
  }

  override fun provideCustomFeaturesReactPackage(): ReactPackage {
    return CustomReactPackages.reactPackage()
  }

  /**
   * The qualified super call picks TaskModule's implementation explicitly.
   */
  override fun taskFactories(): List<TaskHolder>? {
    return super<TaskModule>.taskFactories()
  }

  companion object {
    private const val TAG = "CUSTOM_Module"
  }
}

/*
 * Receives test commands as broadcasts and maps an int "type" extra to one action. The actions are
 * a thrown OutOfMemoryError, a native crash, an ANR through a second broadcast, an addon message,
 * block and OOM tests delegated to PortalTestDemo, finishing every activity, non-fatal reports, a
 * sampling dump on a background thread, a log tracker event and a device type query. Module APIs
 * are fetched through get, which tries the module loader before the registered factories.
 * dumpFastSampling lives in the companion object, so it can be called without a receiver instance.
 */
package com.dalveren.demoluban.portal

import app.registry.ActivityTypeRegistry
import addon.dispatch.AddonManager
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.ArrayMap
import appcontext.AppContextProvider
import com.dalveren.luban.api.obrovex.ObroVexModuleApi
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import delay.DelayUtil
import java.io.File
import kotlin.reflect.KClass
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import dalvorix.PageTrackerBootstrap
import reflect.ReflectionUtils
import app.jalnomex.ReportPayloads
import trace.TraceSampler

class TestCommandReceiver(private val demo: PortalTestDemo) : BroadcastReceiver() {
    companion object {
        @Suppress("LongMethod")
        fun dumpFastSampling(context: Context?, intent: Intent?) {
            // Does nothing when context is null; any error thrown during the dump is caught and
            // printed.
            context?.run {
                try {
                    LLog.debug("FastStack", "dump_fast_sampling...")
                    // Example: pid 1234 gives the base sampling/luban_fast_sampling_1234 under the
                    // external cache dir. The .json file is always used, while .trace and .txt are
                    // used only when the matching extra is true.
                    val path = File(
                        this.externalCacheDir,
                        "sampling/luban_fast_sampling_${Process.myPid()}"
                    )
                    val jsonPath = File(path.path + ".json")
                    var textPath: File? = null
                    var tracePath: File? = null
                    // A null intent or a missing extra leaves the matching optional path null.
                    val isTrace = intent?.getBooleanExtra("trace", false)
                    val isText = intent?.getBooleanExtra("text", false)
                    if (isTrace == true) {
                        tracePath = File(path.path + ".trace")
                    }
                    if (isText == true) {
                        textPath = File(path.path + ".txt")
                    }
                    // Null text or trace paths are passed on as they are, together with fixed
                    // string arguments and the current app version.
                    val dumpRes = TraceSampler.dump(
                        jsonPath,
                        textPath,
                        tracePath,
                        "other",
                        "NoEventId",
                        ActivityTypeRegistry.currentAppVersion()
                    )
                    // All three lines log the same dump result and differ only in the path shown.
                    LLog.debug("FastStack", "dump_json:$dumpRes p:${jsonPath.path}")
                    LLog.debug("FastStack", "dump_text:$dumpRes p:${textPath?.path}")
                    LLog.debug("FastStack", "dump_trace:$dumpRes p:${tracePath?.path}")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Looks the module API up in the loader first, then in the registered factories;
    // in debug mode a missing module is an error.
    private fun <T : Any> get(type: KClass<T>): T? {
        var api: T? = null
        // Any failure in the loader is swallowed and treated as a missing module.
        try {
            api = ModuleLoader.load(type.java)
        } catch (e: Throwable) {
        }
        if (api == null) {
            if (AppContextProvider.isDebug) {
                // The factory is looked up by Java class and invoked; a null result or a result of
                // another type counts as missing.
                val instance = (ModuleRegistry.factories[type.java] as Function0<*>?)?.invoke()
                api = if (type.java.isInstance(instance)) type.java.cast(instance) else null
                if (api == null) {
                    throw RuntimeException(
                        "get " + type.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                // Outside debug mode, a failing factory is swallowed and null is returned, so each
                // caller's ?. simply skips the call.
                try {
                    val instance = (ModuleRegistry.factories[type.java] as Function0<*>?)?.invoke()
                    api = if (type.java.isInstance(instance)) type.java.cast(instance) else null
                } catch (e: Throwable) {
                }
            }
        }
        return api
    }

    @Suppress("LongMethod", "ComplexMethod", "TooGenericExceptionCaught")
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives null and a missing extra gives 0; neither matches any branch. The
        // branches test types out of numeric order, and each value is tested once.
        val type = intent?.getIntExtra("type", 0)
        if (type == 1) {
            // Thrown uncaught from onReceive, so it ends the process rather than just this call.
            throw java.lang.OutOfMemoryError("发现一个java oom crash")
        } else if (type == 2) {
            LLog.debug("PortalTestDemo", "发现一个native crash")
            demo.triggerNativeCrash()
        } else if (type == 3) {
            LLog.debug("PortalTestDemo", "发现一个anr")
            // Shadows the incoming intent. The action is the one registerAnrReceiver listens for,
            // so the stall only happens in debug mode where that receiver is registered.
            val intent = Intent("test.Anr.broadcast.receiver")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextProvider.getContext()?.sendOrderedBroadcast(intent, null)
        } else if (type == 4) {
            LLog.debug("PortalTestDemo", "发现一个rn crash")
            // Passes a prepared payload to the addon manager under the "RNUE" key.
            AddonManager.onMessage("RNUE", ReportPayloads.renderErrorPayload)
        } else if (type == 5) {
            LLog.debug("PortalTestDemo", "测试input block")
            // The intent is passed, but startBlockTest builds its own.
            demo.startBlockTest(intent)
        } else if (type == 10) {
            LLog.debug("PortalTestDemo", "发现一个block")
            DelayUtil.startDelays()
        } else if (type == 7) {
            LLog.debug("PortalTestDemo", "这是一个OOM ")
            // The OOM variant is read from the "subType" extra of this same intent.
            demo.handleOomIntent(intent)
        } else if (type == 8) {
            // Finishes every activity known to the ActivityThread via reflection.
            try {
                // Any reflection failure, whether a missing class, method or field, ends in the
                // catch and is only logged.
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val activityThread = ReflectionUtils.invokeStatic(
                    activityThreadClass,
                    "currentActivityThread",
                    null
                )
                if (activityThread != null) {
                    // A default value is supplied for when the field cannot be read; a null map
                    // skips the loop.
                    val mMapObj: ArrayMap<Any, Any>? = ReflectionUtils.getFieldValue(
                        activityThread, "mActivities",
                        ArrayMap<Any, Any>()
                    )
                    if (mMapObj != null) {
                        // Each value is a per-activity record whose "activity" field holds the
                        // Activity itself.
                        for (activityEntry in mMapObj.values) {
                            // A new Activity() is constructed as the default argument for every
                            // entry, even when the field read succeeds.
                            val activity: Activity =
                                ReflectionUtils.getFieldValue(activityEntry, "activity", Activity())
                            LLog.debug("PortalTestDemo", "finish activity:${PageTrackerBootstrap.getTracker().getActivityPageId(activity)}")
                            activity.finish()
                        }
                    }
                }
            } catch (throwable: Throwable) {
                LLog.debug("PortalTestDemo", "finish activity failed")
            }
        } else if (type == 9) {
            LLog.debug("PortalTestDemo", "这是一个Non Fatal Critical Error")
            try {
                // Thrown and caught at once so the report carries a real stack trace.
                throw RuntimeException("test Non Fatal Critical Error")
            } catch (e: Exception) {
                get(NonFatalModuleApi::class)?.report(e,
                        NonFatalModuleApi.NonFatalType.CRITICAL,
                        mapOf("testKey1" to "testValue2", "testKey2" to "testValue2"),
                        "testCriticalNonFatalIssueId"
                )
            }
        } else if (type == 11) {
            // Runs on a new thread so the dump's file work stays off the thread that delivers
            // broadcasts.
            Thread { dumpFastSampling(context, intent) }.start()
        } else if (type == 12) {
            LLog.info("PortalTestDemo", "report apt log sdk event")
            get(ObroVexModuleApi::class)?.reportLogTrackerInfoWithTrackType(
                "apt sdk tracker",
                "3 zip log success",
                "trace id ",
                "zip cost 10ms",
                "no error",
                0
            )
        } else if (type == 13) {
            // Null when the module is unavailable outside debug mode, in which case "null" is
            // logged.
            val deviceType = get(DeviceLabelModuleApi::class)?.getDeviceType()
            LLog.info("_DeviceTypeUtils", "request new device type $deviceType")
        } else if (type == 6) {
            LLog.debug("PortalTestDemo", "这是一个Non Fatal Error")
            // Unlike type 9, this report uses only the exception and leaves the type and extras to
            // the API's defaults.
            try {
                throw RuntimeException("test Non Fatal Error")
            } catch (e: Exception) {
                get(NonFatalModuleApi::class)?.report(e)
            }
        }
    }
}

/*
 * Entry points for a test portal that provokes failures on purpose. These are an input-block
 * screen, out-of-memory and leak generators chosen by an int extra, a native crash through a JNI
 * method, and a receiver that stalls its thread. registerReceivers must run first: it registers
 * the shared TestCommandReceiver only in debug or testing mode, while the "PNCT" library and the
 * stalling receiver are set up only in debug. TestCommandReceiver calls back into this object for
 * the block, OOM and native crash commands.
 */
package com.dalveren.demoluban.portal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import appcontext.AppContextProvider
import com.dalveren.demoluban.portal.block.BlockTestActivity
import com.dalveren.demoluban.portal.oom.leakmaker.ActivityLeakMaker
import com.dalveren.luban.base.logger.LLog
import app.lanvinia.createSynchronizedLazy
import app.nativeloader.NativeLoader
import app.stress.tests.CacheFileFlooder
import app.stress.tests.HeapOomMaker
import app.stress.tests.HugeMemoryOomMaker
import app.stress.tests.MmapMaker
import app.stress.tests.ThreadLeakMaker

class PortalTestDemo {
    /**
     * Created once on first use under a lock, so every registration sees the same receiver, and
     * that receiver holds a reference back to this object.
     */
    private val receiver by createSynchronizedLazy {
        TestCommandReceiver(this)
    }

    /**
     * Bound through JNI, so it only links once a library providing it has been loaded, which
     * registerReceivers does only in debug mode.
     */
    external fun triggerNativeCrash()

    fun startBlockTest(intent: Intent?) {
        // The incoming intent is shadowed and ignored; a fresh one is built instead.
        val intent = Intent()
        intent.setClass(AppContextProvider.getContext()!!, BlockTestActivity::class.java)
        // Needed because the activity is started from an application context rather than from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        AppContextProvider.getContext()?.startActivity(intent)
    }

    fun handleOomIntent(intent: Intent?) {
        // A null intent gives null and a missing extra gives 0; neither matches a branch, so
        // nothing runs. Example: subType 4 starts HeapOomMaker.
        val subTypeParam = intent?.getIntExtra("subType", 0)
        if (subTypeParam == 1) {
            LLog.warn("PortalTestDemo", "OOM, fast huge heap")
            HugeMemoryOomMaker().start(AppContextProvider.getContext())
        } else if (subTypeParam == 2) {
            LLog.warn("PortalTestDemo", "OOM, fd")
            CacheFileFlooder().start(AppContextProvider.getContext())
        } else if (subTypeParam == 3) {
            LLog.warn("PortalTestDemo", "OOM, thread")
            ThreadLeakMaker().start(AppContextProvider.getContext())
        } else if (subTypeParam == 4) {
            LLog.warn("PortalTestDemo", "OOM, heap")
            HeapOomMaker().start(AppContextProvider.getContext())

        } else if (subTypeParam == 5) {
            LLog.warn("PortalTestDemo", "OOM, vm")
            MmapMaker().start(AppContextProvider.getContext())
        } else if (subTypeParam == 6) {
            LLog.warn("PortalTestDemo", "Leak, Activity")
            ActivityLeakMaker().start(AppContextProvider.getContext())
        }
    }

    /**
     * Sleeps 15 seconds inside onReceive, which runs on the main thread when the receiver is
     * registered without a handler, so it holds up that thread.
     */
    class AnrTestReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LLog.debug("PortalTestDemo", "AnrTestBroadcastReceiver onReceive and sleep 15s")
            Thread.sleep(15 * 1000)
        }

        companion object {
        }
    }

    /**
     * Registered at runtime, so the ANR action is only received after registerReceivers has run in
     * debug mode.
     */
    private fun registerAnrReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("test.Anr.broadcast.receiver")
        val receiver = AnrTestReceiver()
        AppContextProvider.getContext()?.registerReceiver(receiver, intentFilter)
    }

    fun registerReceivers() {
        // Testing mode alone gets the command receiver but not the native library or the ANR
        // receiver, so the native crash and ANR commands lack what they depend on.
        if (AppContextProvider.isDebug || AppContextProvider.isTesting) {
            val intentFilter = IntentFilter().apply {
                addAction("com.dalveren.luban.portal")
            }
            AppContextProvider.getContext()?.registerReceiver(receiver, intentFilter)
            LLog.info("PortalTestDemo", "register receiver: $receiver, action is com.dalveren.luban.portal")
        }
        if (AppContextProvider.isDebug) {
            NativeLoader.create().loadLibrary(AppContextProvider.getContext(), "PNCT")
            registerAnrReceiver()
        }
    }

    companion object {
    }
}

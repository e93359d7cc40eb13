/*
 * Declares what an app handler must provide: device info, install and running checks, a restart,
 * and a fetch that reports through an optional listener.
 */
package app.appinfo

import android.content.Context
import app.detection.DetectionListener
import app.detection.DeviceInfo

interface AppController {
    
    fun getAppInfo(): DeviceInfo?
    
    fun isInstalled(context: Context): Boolean
    
    fun isRunning(context: Context): Boolean
    
    fun restartApp()
    
    fun fetchAppInfo(context: Context, listener: DetectionListener?)
}

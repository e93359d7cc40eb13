/*
 * Watches the accelerometer and calls onStill once the device has stayed put past stillTimeout.
 * start() resets the baseline and registers this object as a listener, unless offline mode is off,
 * so ConfigHolder must already be set up; stop() unregisters it. Each sample is compared with the
 * previous one. A change of at least moveThreshold resets lastMoveTime; otherwise, the time
 * elapsed since the last move decides whether to notify.
 */
package app.offline.config

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import app.json.AppUtils
import logcore.Logger2
import kotlin.math.sqrt

object StillDetector: SensorEventListener {
    var timeWindowMs: Int = 1000
    private val sensorManager =
        AppUtils.getAppContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    var onStill: (() -> Unit)? = null
    private var lastMoveTime = 0L
    var stillTimeout = 15000
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastSampleTime = 0L
    private var moveThreshold = 0.4f

    fun start() {
        if (!ConfigHolder.firebaseConfig.isOfflineEnabled()) {
            return
        }
        lastX = 0f
        lastY = 0f
        lastZ = 0f
        lastSampleTime = 0L
        lastMoveTime = 0L
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        Logger2.info("SensorUtils", "startNotMoveDetection")
    }

    fun stop() {
        sensorManager.unregisterListener(this, sensor)
        Logger2.info("SensorUtils", "stopNotMoveDetection")
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event?.values == null || event.values.size < 3) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        // lastSampleTime is written only here, so it just marks that a first sample was taken.
        // That sample sets the baseline without being compared.
        if (lastSampleTime <= 0) {
            lastSampleTime = now
            lastMoveTime = now
        } else {
            val diffX = lastX - event.values[0]
            val diffY = lastY - event.values[1]
            val diffZ = lastZ - event.values[2]
            // This is the Euclidean distance between consecutive readings. For example, a change
            // of 0.3, 0.3, 0 gives about 0.42, which counts as movement.
            val diff = sqrt((diffX * diffX + diffY * diffY + diffZ * diffZ).toDouble())
            if (diff >= moveThreshold) {
                Logger2.verbose(
                    "SensorUtils",
                    "diffX=" + diffX + ", diffY=" + diffY + ", diffZ=" + diffZ + ", diff=" + diff + ", moved=true"
                )
                lastMoveTime = now
            } else if (now - lastMoveTime > stillTimeout && now - lastMoveTime < stillTimeout + timeWindowMs) {
                // still for longer than stillTimeout, notified only within the following time window
                onStill?.invoke()
            }
        }
        lastX = event.values[0]
        lastY = event.values[1]
        lastZ = event.values[2]
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        Logger2.info("SensorUtils", "onAccuracyChanged, sensor=" + sensor + ", accuracy=" + accuracy)
    }

}

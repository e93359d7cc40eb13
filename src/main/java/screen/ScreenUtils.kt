/*
 * Takes downscaled screenshots of an activity's decor view and reports the screen width and the
 * usable screen height. captureScreenshot uses PixelCopy on API 26 and newer and the drawing cache
 * below that. Both paths shrink the image with getScaleFactor and pass the callback the bitmap, or
 * null on failure, together with the start time. getScreenHeight reads default and real display
 * metrics, then asks hasNavigationBar, which checks ROM settings before comparing metrics, whether
 * to subtract the bar. PixelCopy results arrive on a shared main-looper handler held in the
 * companion.
 */
package screen

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.PixelCopy
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import app.async.AsyncHandler
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import appcontext.AppContextProvider
import app.device.RomUtils
import app.window.getWindowManager
import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * maxArea is the pixel-area ceiling for captures: larger ones are scaled down to it, and smaller
 * ones keep full size.
 */
class ScreenUtils(
    internal val maxArea: Double = 82944.0
) {
    @RequiresApi(Build.VERSION_CODES.O)
    fun captureScreenshotPixelCopy(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        val window = activity.window ?: return
        val startTime = System.currentTimeMillis()

        try {
            val view = window.decorView
            // The scale is computed before the zero-size check, but a zero area is below maxArea,
            // so it yields 1.0 without dividing by zero.
            val scale = getScaleFactor(view.width, view.height)

            if (view.width == 0 || view.height == 0) {
                callback(null, startTime)
                return
            }

            // RGB_565 uses two bytes per pixel and has no alpha. Applying ceil and then
            // coerceAtLeast(1) keeps each side at least one pixel after scaling.
            val bitmap =
                Bitmap.createBitmap(
                    ceil(view.width * scale).toInt().coerceAtLeast(1),
                    ceil(view.height * scale).toInt().coerceAtLeast(1),
                    Bitmap.Config.RGB_565,
                )

            val location = IntArray(2)
            view.getLocationInWindow(location)
            // The copy is asynchronous, so this method returns before the callback runs. The
            // result is delivered on the companion's main-looper handler.
            PixelCopy.request(
                window,
                Rect(location[0],
                    location[1],
                    location[0] + view.width,
                    location[1] + view.height),
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback(bitmap, startTime)
                        LLog.c("ScreenUtils", "screenShot success scale=$scale, maxArea=216.0 * 384.0")
                    } else {
                        callback(null, startTime)
                        LLog.d("ScreenUtils", "screenShot failed with error code: $copyResult")
                    }
                },
                handler
            )
        } catch (e: Throwable) {
            callback(null, startTime)
            LLog.j("ScreenUtils", e, "screenShot failed")
        }
    }

    @MainThread
    @Suppress("DEPRECATION")
    fun captureScreenshotLegacy(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        // The work is posted to the main dispatcher, so the caller returns at once. When the
        // window is null, the coroutine ends without calling the callback.
        SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
            val startTime = System.currentTimeMillis()
            try {
                val window = activity.window ?: return@launch
                val view = window.decorView
                view.isDrawingCacheEnabled = true
                view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
                val scale = getScaleFactor(view.width, view.height)

                if (view.width == 0 || view.height == 0) {
                    callback(null, startTime)
                    return@launch
                }

                val scaledBitmap = Bitmap.createScaledBitmap(
                    view.drawingCache,
                    ceil(view.width * scale).toInt().coerceAtLeast(1),
                    ceil(view.height * scale).toInt().coerceAtLeast(1),
                    false
                )

                view.isDrawingCacheEnabled = false
                callback(scaledBitmap, startTime)
                LLog.c("ScreenUtils", "screenShot success, scale=$scale, maxArea=$maxArea")
            } catch (e: Throwable) {
                callback(null, startTime)
                LLog.j("ScreenUtils", e, "screenShot failed")
            } finally {
                // This runs on success, early return and failure alike, so the drawing cache is
                // never left enabled.
                activity.window?.decorView?.isDrawingCacheEnabled = false
            }
        }
    }

    fun captureScreenshot(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captureScreenshotPixelCopy(activity, callback)
        } else {
            captureScreenshotLegacy(activity, callback)
        }
    }

    /**
     * 如果屏幕面积大于预设值，则将宽高缩放到适当大小。
     *
     * @param width 要截取的屏幕或视图的宽度
     * @param height 要截取的屏幕或视图的高度
     * @return 缩放因子
     */
    internal fun getScaleFactor(width: Int, height: Int): Double {
        // Example: 1080×1920 gives an area of 2,073,600, and 82944 / 2,073,600 = 0.04, whose
        // square root 0.2 yields a 216×384 bitmap whose area is exactly maxArea. Scaling both
        // sides by the square root keeps the aspect ratio.
        val area = (width * height).toDouble()
        return if (area < maxArea) 1.0 else sqrt(maxArea / area)
    }

    internal fun getNavigationBarHeight(context: Context): Int {
        // An identifier of 0 means the framework has no dimen by this name, which gives a height
        // of 0.
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @SuppressWarnings("Deprecation")
    fun getScreenHeight(): Int {
        return try {
            // Returns 0 when there is no context or when any step throws. The result, including 0,
            // is logged by also.
            val context = AppContextProvider.getContext()
            if (context == null) {
                0
            } else {
                val wm = getWindowManager(context)
                val display = wm?.defaultDisplay
                val dm = DisplayMetrics()
                display?.getMetrics(dm)

                val realDm = DisplayMetrics()
                display?.getRealMetrics(realDm)
                val navBarHeight = getNavigationBarHeight(context)
                if (hasNavigationBar(context, realDm, dm, navBarHeight)) {
                    LLog.h("ScreenUtils", "has navigation Bar ${navBarHeight}")
                    realDm.heightPixels - navBarHeight
                } else {
                    realDm.heightPixels
                }
            }
        } catch (e: Throwable) {
            0
        }.also {
            LLog.h("ScreenUtils", "get screen height $it")
        }
    }

    @SuppressWarnings("Deprecation")
    fun hasNavigationBar(
        context: Context,
        realDm: DisplayMetrics,
        dm: DisplayMetrics,
        navBarHeight: Int
    ): Boolean {
        // The checks run in order. Each ROM setting is read only when RomUtils reports support for
        // it, and any of them that is set returns false before the metrics comparison.
        if (navBarHeight == 0) return false

        return if (RomUtils.supportsNavBarMinSetting() && isNavBarMinimized(context)) {
            false
        } else if (RomUtils.supportsForceFsgNavBarSetting() && isForceFsgNavBar(context)) {
            false
        } else if (RomUtils.supportsNavGestureSetting() && isGestureNavEnabled(context)) {
            false
        } else {
            checkNavigationBarByMetrics(realDm, dm, navBarHeight)
        }
    }

    @SuppressWarnings("Deprecation")
    fun checkNavigationBarByMetrics(
        realDm: DisplayMetrics,
        dm: DisplayMetrics,
        navBarHeight: Int
    ): Boolean {
        val usableHeight = dm.heightPixels
        val realHeight = realDm.heightPixels

        // Example: with real 2340, usable 2210 and bar 130, the sum 130 + 2210 does not exceed
        // 2340 and the height difference is 130, so the result is true. With usable 2260, the sum
        // 2390 exceeds 2340, so the result is false. A width difference also counts as a bar.
        if (navBarHeight + usableHeight > realHeight) return false

        val widthDiff = realDm.widthPixels - dm.widthPixels
        val heightDiff = realHeight - usableHeight

        return widthDiff > 0 || heightDiff > 0
    }

    internal fun isNavBarMinimized(context: Context): Boolean {
        // A missing key defaults to 0, so an absent setting counts as off.
        return Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0) != 0
    }

    internal fun isForceFsgNavBar(context: Context): Boolean {
        return Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0) != 0
    }

    internal fun isGestureNavEnabled(context: Context): Boolean {
        return Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0) != 0
    }

    /**
     * Uses the application resources' metrics, and the !! throws NullPointerException when there
     * is no context.
     */
    fun getScreenWidth(): Int = AppContextProvider.getContext()?.resources!!.displayMetrics.widthPixels

    companion object {
        /**
         * Created on the first access of handler and shared by every instance.
         */
        private val mainHandler = lazy { AsyncHandler(Looper.getMainLooper()) }

        internal val handler get() = mainHandler.value
    }
}

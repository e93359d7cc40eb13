package com.dalveren.shpssdk.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.dalveren.shpssdk.util.StringDecoder;

import java.math.BigDecimal;

/**
 * Static helpers that read display size, density, refresh rate, three integer settings and the
 * GPU's GL strings. Each getter catches failures and returns a sentinel: 0 for sizes and density,
 * -1 for refresh rate, and null array entries for GL info. The setting getters also pass -1 as the
 * default to PackageUtils.getSetting. None of the methods share state, so they can be called in
 * any order.
 */
public final class DeviceInfo {
    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private DeviceInfo() {
        throw new UnsupportedOperationException(StringDecoder.decode("035516171B5102561E180601171B021F1703135518135B5858","vuuvuvvvw"));
    }

    public static int getDensityDpi() {
        try {
            return Resources.getSystem().getDisplayMetrics().densityDpi;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return 0;
    }

    /**
     * getRealSize gives the full physical display width, including areas used by system bars; a
     * null context throws inside the try and yields 0.
     */
    public static int getScreenWidth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode("011F19131902","vvwwvuvuv"));
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            return point.x;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return 0;
    }

    public static int getSystemSettingInt(ContentResolver contentResolver) {
        // Names the setting through a decoded key; the result is -1 when PackageUtils.getSetting
        // falls back to its default.
        return PackageUtils.getSetting(contentResolver, StringDecoder.decode("05150710121B2817041F111D0119100406","vvuuwuwuv"), -1).intValue();
    }

    /**
     * Builds a throwaway EGL display, ES 2 context and 1x1 pbuffer just so GL strings can be read.
     * It returns vendor, renderer and version in slots 0 to 2, and each slot stays null if any
     * step fails.
     */
    public static String[] getGlInfo() {
        String[] glInfo = new String[3];
        int currentVersion = Build.VERSION.SDK_INT;
        EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
        EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
        try {
            // On devices whose lowercased brand equals the decoded value and whose API level is
            // exactly 28, the method returns the all-null array without touching EGL.
            if (TextUtils.equals(Build.BRAND != null ? Build.BRAND.toLowerCase() : "",StringDecoder.decode("19060719","vvwvuvuuu"))&& currentVersion == 28 ) {
                return glInfo;
            }
            EGLConfig mEGLConfig;
            int[] version = new int[2];
            int[] configsNum = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (mEGLDisplay == null || mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                return glInfo;
            }
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0,
                    version, 1)) {
                return glInfo;
            }
            mEGLConfig = null;
            // Requests an ES 2 renderable config with 8-bit RGB, no alpha, depth or stencil
            // buffers, and no caveat; only the first match is used.
            int[] attributes = {
                    EGL14.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 0,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
                    EGL14.EGL_NONE
            };
            if (!EGL14.eglChooseConfig(
                    mEGLDisplay, attributes, 0, configs, 0, configs.length,
                    configsNum, 0)) {
                return glInfo;
            }
            if (configsNum[0] > 0) {
                mEGLConfig = configs[0];
            }
            if (mEGLConfig == null) {
                return glInfo;
            }

            int[] contextAtts = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            mEglContext = EGL14.eglCreateContext(
                    mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT,
                    contextAtts, 0);
            if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
                return glInfo;
            }
            int[] surfaceAtts = {
                    EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE
            };
            mEGLSurface = EGL14.eglCreatePbufferSurface(
                    mEGLDisplay, mEGLConfig, surfaceAtts, 0);

            // The result of eglMakeCurrent is not checked, so a failed bind can leave the
            // glGetString results null.
            EGL14.eglMakeCurrent(
                    mEGLDisplay, mEGLSurface, mEGLSurface, mEglContext);
            glInfo[0] = GLES20.glGetString(GLES20.GL_VENDOR);
            glInfo[1] = GLES20.glGetString(GLES20.GL_RENDERER);
            glInfo[2] = GLES20.glGetString(GLES20.GL_VERSION);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns. It unbinds first, then destroys
            // only the objects actually created and terminates the display, so no EGL resources
            // leak.
            if (mEGLDisplay != null && mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
                }
                if (mEglContext != null && mEglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(mEGLDisplay, mEglContext);
                }
                EGL14.eglTerminate(mEGLDisplay);
            }
        }
        return glInfo;
    }

    public static int getSecureSettingInt(ContentResolver contentResolver) {
        return PackageUtils.getSetting(contentResolver, StringDecoder.decode("04140412101B2914051E101E031B100505281A181212","wwvwuuvvw"), -1).intValue();
    }

    /**
     * Rounds to one decimal, half-up, through BigDecimal: 59.94f becomes 59.9 and 119.96f becomes
     * 120.0. The result stays -1 when the context or window manager is missing or a call throws.
     */
    public static float getRefreshRate(Context context) {
        float refreshRate = -1;
        try {
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode("011C19121801","vuwvwvuvv"));
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    refreshRate = display.getRefreshRate();
                    BigDecimal bigDecimal = BigDecimal.valueOf(refreshRate);
                    refreshRate = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
        return refreshRate;
    }

    public static int getGlobalSettingInt(ContentResolver contentResolver) {
        return PackageUtils.getSetting(contentResolver, StringDecoder.decode("0514071312182819111028011F1A13180303","vwuvwvwvw"), -1).intValue();
    }

    /**
     * Same approach as getScreenWidth but returns the real height, and 0 on any failure.
     */
    public static int getScreenHeight(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode("011E1B111A01","vwuuuvwuu"));
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            return point.y;
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return 0;
    }
}

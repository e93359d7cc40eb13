/*
 * Sets the status bar's color and icon shade, and lets content draw under the bar with matching
 * top padding. setStatusBarStyle picks one of three ways to darken the icons: two use reflection
 * on non-platform window fields and methods, and one uses SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 * setLightStatusBar and setStatusBarColorAndStyle always take the flag route.
 * setTranslucentStatusBar overwrites the system UI flags, so it has to run before the icons are
 * darkened.
 */
package app.json;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimension by name and gives 0 when the
        // identifier is not found.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public static boolean setDarkFlagAndroidM(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                return false;
            }
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which requests dark icons on a light bar;
            // false clears only that bit and keeps the other flags.
            int darkFlags = dark ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (decorView.getSystemUiVisibility() != darkFlags) {
                decorView.setSystemUiVisibility(darkFlags);
            }
            return true;
        }
        return false;
    }

    public static boolean setMeizuDarkIcon(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            Class<?> cls = WindowManager.LayoutParams.class;
            Field darkIconField = cls.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlagsField = cls.getDeclaredField("meizuFlags");
            darkIconField.setAccessible(true);
            meizuFlagsField.setAccessible(true);
            // The flag is a static field, so getInt takes null; if either field is missing, an
            // exception is thrown and the method returns false.
            int darkIconFlag = darkIconField.getInt(null);

            int meizuFlags = meizuFlagsField.getInt(attributes);
            // Sets or clears only the bits of darkIconFlag and keeps the rest of the field.
            meizuFlagsField.setInt(attributes, dark ? meizuFlags | darkIconFlag : ~darkIconFlag & meizuFlags);
            // The params are edited in place, and setAttributes makes the window apply them.
            window.setAttributes(attributes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> cls = activity.getWindow().getClass();
            Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            // Looked up on the runtime class of the window rather than on Window, with two int
            // parameters.
            Method method = cls.getDeclaredMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            method.setAccessible(true);
            // Both calls pass darkModeFlag as the second argument; only the first argument differs.
            // Devices without the class end in the catch and return false.
            if (dark) {
                method.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
            } else {
                method.invoke(window, new Object[]{0, Integer.valueOf(darkModeFlag)});
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarColorAndStyle(Activity activity, @ColorInt int color, boolean dark) {
        setStatusBarColor(activity, color);
        setLightStatusBar(activity, dark);
    }

    public static boolean setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Style 3 is neither 0 nor 1, so setStatusBarStyle goes to setDarkFlagAndroidM; its
            // result is dropped and true is returned.
            setStatusBarStyle(activity, 3, dark);
            return true;
        }
        return false;
    }

    public static boolean setStatusBarStyle(Activity activity, int style, boolean dark) {
        // 0 selects setMiuiDarkIcon, 1 selects setMeizuDarkIcon, and any other value uses the
        // platform flag.
        if (style == 0) {
            return setMiuiDarkIcon(activity, dark);
        }
        if (style != 1) {
            return setDarkFlagAndroidM(activity, dark);
        }
        return setMeizuDarkIcon(activity, dark);
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        setTranslucentStatusBar(activity);
        // With the layout extended under the status bar, top padding equal to the bar's height
        // keeps the view's content below it; left, right and bottom padding become 0.
        view.setPadding(0, getStatusBarHeight(activity), 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setSystemUiVisibility replaces every flag, so a light-status-bar flag set earlier is
        // cleared here.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar color, here
        // transparent so the content shows through.
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}

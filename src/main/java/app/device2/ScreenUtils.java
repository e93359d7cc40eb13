/*
 * Reads screen size and orientation. Width and height come from the display's real size, including
 * system bars, and are cached in static fields after the first nonzero read.
 */
package app.device2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    public static int screenHeight = 0;

    public static int getScreenHeight(Context context) {
        // The cached value is never refreshed, so after rotation both dimensions still reflect the
        // orientation at the first call.
        if (screenHeight > 0) return screenHeight;
        // A null context returns 0 and caches nothing.
        if (context == null) return 0;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getRealSize(point);
        screenHeight = point.y;
        return screenHeight;
    }

    public static int screenWidth = 0;

    public static String getOrientationName(Context context) {
        // Landscape is checked first; any other orientation, or a null context, gives "unknown".
        if (isLandscape(context)) {
            return "landscape";
        } else if (isPortrait(context)) {
            return "portrait";
        }
        return "unknown";
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth > 0) return screenWidth;
        if (context == null) return 0;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getRealSize(point);
        screenWidth = point.x;
        return screenWidth;
    }

    public static String getScreenSize(Context context) {
        // Example: a 1080x2340 portrait display gives "1080_2340".
        return getScreenWidth(context) + "_" + getScreenHeight(context);
    }

    public static boolean isLandscape(Context context) {
        if (context == null) return false;
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        if (context == null) return false;
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}

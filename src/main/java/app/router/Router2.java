/*
 * Static wrappers around ARouter for setup, path navigation, field injection and service lookup.
 * init must run before the other methods. In debug mode it first turns on ARouter logging, debug
 * mode and stack-trace printing.
 */
package app.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class Router2 {
    public static void init(Application application, final boolean isDebug) {
        if (isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
        ARouter.init(application);
    }

    public static Object navigate(String query, Bundle param) {
        // A null bundle falls back to plain path navigation, so null is never passed to with.
        if (param == null) {
            return navigate(query);
        } else {
            return ARouter.getInstance().build(query).with(param).navigation();
        }
    }

    public static void inject(Object page) {
        ARouter.getInstance().inject(page);
    }

    public static <T> T getService(Class<? extends T> clazz) {
        return ARouter.getInstance().navigation(clazz);
    }

    public static Object navigate(String query) {
        return ARouter.getInstance().build(query).navigation();
    }

    public static void navigateForResult(String query, Activity activity, int requestCode) {
        // The requestCode comes back to the activity's result callback when the routed page
        // finishes.
        ARouter.getInstance().build(query).navigation(activity, requestCode);
    }
}

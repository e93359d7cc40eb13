/*
 * Collects live-object counts for a memory diagnostics report, reaching hidden platform counters
 * through reflection and public ones through android.os.Debug. Each reflective getter resolves its
 * class and static methods at call time and invokes them with no receiver. On any throwable it
 * logs and returns an array of -1 values of the same length, so callers never see an exception
 * from it. describeObjectCounts calls every getter, reads the results by fixed index and lays them
 * out as a two-column text table.
 */
package app.diagnostics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Debug;
import android.webkit.WebView;

import com.dalveren.luban.base.logger.LLog;

import java.lang.reflect.Method;

import reflect.ReflectionUtils;

/**
 * 统计对应应用<br>
 * 部分字段是隐藏的，需要借助反射来访问
 */
public class ObjectCountUtils {

    /**
     * context, activity, webview, openssl
     *
     * @return context, activity, webview, openssl
     */
    public static long[] getVmDebugCounts() {
        try {
            Class<?> vmDebugClass = Class.forName("dalvik.system.VMDebug");
            Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
            Class<?> openSSLSocketImplClass = Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
            Class<?>[] classes = new Class<?>[]{contextImplClass, Activity.class, WebView.class, openSSLSocketImplClass};
            Method method = ReflectionUtils.findMethod(vmDebugClass, "countInstancesOfClasses", Class[].class, boolean.class);

            // countInstancesOfClasses is static, so the target is null; the returned counts line
            // up with the order of the classes array, which is the context, activity, webview,
            // openssl order the javadoc lists.
            return (long[]) method.invoke(null, classes, true);
        } catch (Throwable t) {
            LLog.INSTANCE.d("ObjectCountUtils", "fromVmDebug, err: " + t.getMessage());
        }
        // Reached only when a lookup or the invocation threw; four -1 entries keep the index
        // layout that describeObjectCounts reads.
        return new long[]{-1, -1, -1, -1};
    }

    /**
     * view, viewRootImpl
     *
     * @return view, viewRootImpl
     */
    public static long[] getViewCounts() {
        try {
            Class<?> viewDebugClass = Class.forName("android.view.ViewDebug");
            Method getViewInstanceCountMethod = ReflectionUtils.findMethod(viewDebugClass, "getViewInstanceCount");
            Method getViewRootImplCountMethod = ReflectionUtils.findMethod(viewDebugClass, "getViewRootImplCount");

            // Index 0 is the view count and index 1 the ViewRootImpl count; both methods are
            // static, so null is passed as the receiver.
            return new long[]{(long) getViewInstanceCountMethod.invoke(null), (long) getViewRootImplCountMethod.invoke(null)};
        } catch (Throwable t) {
            LLog.INSTANCE.d("ObjectCountUtils", "fromViewDebug, err: " + t.getMessage());
        }
        return new long[]{-1, -1};
    }

    /**
     * asset, assetManager
     *
     * @return asset, assetManager
     */
    public static int[] getAssetCounts() {
        try {
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Method getGlobalAssetCountMethod = ReflectionUtils.findMethod(assetManagerClass, "getGlobalAssetCount");
            Method getGlobalAssetManagerCountMethod = ReflectionUtils.findMethod(assetManagerClass, "getGlobalAssetManagerCount");

            // These results are cast to int rather than long, matching the int[] return type; a
            // failure yields {-1, -1}.
            return new int[]{(int) getGlobalAssetCountMethod.invoke(null), (int) getGlobalAssetManagerCountMethod.invoke(null)};
        } catch (Throwable t) {
            LLog.INSTANCE.d("ObjectCountUtils", "fromAssetManager, err: " + t.getMessage());
        }
        return new int[]{-1, -1};
    }

    /**
     * parcel alloc size, parcel alloc count
     *
     * @return parcel alloc size, parcel alloc count
     */
    public static long[] getParcelCounts() {
        try {
            Class<?> parcelClass = Class.forName("android.os.Parcel");
            Method getGlobalAllocSizeMethod = ReflectionUtils.findMethod(parcelClass, "getGlobalAllocSize");
            Method getGlobalAllocCountMethod = ReflectionUtils.findMethod(parcelClass, "getGlobalAllocCount");

            // Index 0 is the total parcel allocation size and index 1 the allocation count;
            // describeObjectCounts divides the size by 1024 for display.
            return new long[]{(long) getGlobalAllocSizeMethod.invoke(null), (long) getGlobalAllocCountMethod.invoke(null)};
        } catch (Throwable t) {
            LLog.INSTANCE.d("ObjectCountUtils", "fromParcel, err: " + t.getMessage());
        }
        return new long[]{-1, -1};
    }

    /**
     * Builds a multi-line table of object counts; failed reflective lookups show up as -1 values,
     * or 0 for parcel memory, instead of aborting the report.
     */
    @SuppressLint("DefaultLocale")
    public static String describeObjectCounts() {
        try {
            // context, activity, webview, openssl
            long[] counts = getVmDebugCounts();
            long contextCount = counts[0];
            long activityCount = counts[1];
            long webViewCount = counts[2];
            long openSSLSocketCount = counts[3];

            // view, viewRootImpl
            counts = getViewCounts();
            long viewCount = counts[0];
            long viewRootCount = counts[1];

            // asset, assetManager
            int[] iCounts = getAssetCounts();
            int assetCount = iCounts[0];
            int assetManagerCount = iCounts[1];

            // binder count
            int binderCount = Debug.getBinderLocalObjectCount();
            int binderProxyCount = Debug.getBinderProxyObjectCount();
            int binderDeathCount = Debug.getBinderDeathObjectCount();

            // parcel alloc count
            counts = getParcelCounts();
            long parcelMemory = counts[0];
            long parcelCount = counts[1];

            // Each row pairs two label/value columns, with labels right-aligned to 21 characters
            // and values to 8. Parcel memory is shown in KiB by integer division: 10240 bytes
            // prints 10, and a -1 failure value prints 0 because -1 / 1024 truncates to 0.
            return new StringBuffer()
                    .append("\n").append(" Objects")
                    .append("\n").append(String.format("%21s %8d %21s %8d", "Views:", viewCount, "ViewRootImpl:", viewRootCount))
                    .append("\n").append(String.format("%21s %8d %21s %8d", "AppContexts:", contextCount, "Activities:", activityCount))
                    .append("\n").append(String.format("%21s %8d %21s %8d", "Assets:", assetCount, "AssetManagers:", assetManagerCount))
                    .append("\n").append(String.format("%21s %8d %21s %8d", "Local Binders:", binderCount, "Proxy Binders:", binderProxyCount))
                    .append("\n").append(String.format("%21s %8d %21s %8d", "Parcel memory:", parcelMemory / 1024, "Parcel count:", parcelCount))
                    .append("\n").append(String.format("%21s %8d %21s %8d", "Death Recipients:", binderDeathCount, "OpenSSL Sockets:", openSSLSocketCount))
                    .append("\n").append(String.format("%21s %8d", "WebViews:", webViewCount))
                    .append("\n").toString();
        } catch (Throwable t) {
            LLog.INSTANCE.d("ObjectCountUtils", "msg: " + t.getMessage());
        }
        // Returned only when something inside the try threw, for example one of the Debug calls.
        return "get Memory Objects Failed!";
    }
}

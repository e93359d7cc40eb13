/*
 * Checks whether a React page has rendered nothing and reports the result. run() works on the
 * weakly held activity: it counts visible leaf views under the React root and stops if more than
 * one is found. Otherwise it reads the decor background color, captures the window's root view
 * into a bitmap and starts a worker thread. That thread scans the React root's area for any pixel
 * unlike the background. It then posts a detect-time event and, on a blank result, a blank event
 * to ReportManager, and writes the capture to disk.
 */
package quavaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;
import com.dalveren.react.sdk.activity.ProxyActivity;
import com.dalveren.sc.android.business.react.ui.SpReactActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import logcore.Logger2;

public class BlankDetector implements Runnable {

    /**
     * Replaced each time run() gets as far as capturing, so it holds only the latest worker
     * started.
     */
    public Thread thread;
    /**
     * Held weakly so a pending detector does not keep a finished activity alive; run() returns at
     * once if it has been cleared.
     */
    public final WeakReference<ProxyActivity> activityRef;
    public final String pageKey;

    public BlankDetector(@NonNull ProxyActivity activity, @NonNull String pageKey) {
        this.activityRef = new WeakReference<>(activity);
        this.pageKey = pageKey;
        this.thread = null;
    }

    private void detectAndReport(Bitmap bitmap, int[] location, Size contentSize, int backgroundColor, ProxyActivity activity) {
        // currentThreadTimeMillis counts time this thread spent running, not wall-clock time, so
        // the reported figure excludes time the thread was descheduled.
        long startTime = SystemClock.currentThreadTimeMillis();
        boolean isBlank = isBlank(bitmap, location, contentSize, backgroundColor);
        long detectTime = SystemClock.currentThreadTimeMillis() - startTime;
        Logger2.log("monitor_blank_monitor", "blank detect is " + isBlank + ", detect time is " + detectTime);

        // The detect event is posted for every scan, blank or not; both posts run later on the
        // main looper through ReportManager's handler, where the page state map is read and
        // written.
        ReportManager.getInstance().postPageBlankDetect(pageKey, detectTime);

        if (isBlank) {
            // report blank
            ReportManager.getInstance().postPageBlank(pageKey, detectTime);
            // The same thread-time figure doubles as the blank duration.
            saveBitmap(activity.getApplicationContext(), bitmap);
        }
    }

    public final @Nullable Bitmap captureView(final @NonNull View view) {
        try {
            // createBitmap rejects zero or negative sizes, which is why run() checks the root's
            // size before calling this.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Offsets drawing by the negative scroll position before the view draws itself into
            // the bitmap.
            canvas.translate(-(float) view.getScrollX(), -(float) view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } catch (Throwable ignored) { }
        return null;
    }

    public final boolean isBlank(@NonNull Bitmap bitmap, int[] location, Size contentSize, int backgroundColor) {
        // 遍历画布上所有 view 截图检查颜色是否都是背景色
        int x0 = location[0], y0 = location[1];
        // The scan covers a half-open box; for location (0, 200) and size 1080 x 1600, x runs
        // 0..1079 and y runs 200..1799.
        int x1 = x0 + contentSize.getWidth(), y1 = y0 + contentSize.getHeight();

        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int color = bitmap.getPixel(x, y);
                // Comparison is on the exact packed ARGB value, so a pixel differing by one unit
                // in any channel, alpha included, ends the scan as not blank.
                if (color != backgroundColor) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts only visible leaf views whose on-screen rect is non-empty. Visible ViewGroups add
     * nothing themselves but are searched recursively, and invisible or gone subtrees are skipped
     * whole. Each counted leaf's global rect is merged into the caller-supplied contentBound.
     */
    public final int countVisibleViews(@NonNull ViewGroup root, Rect contentBound) {
        int visibleCount = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof ViewGroup) {
                    visibleCount += countVisibleViews((ViewGroup) child, contentBound);
                } else {
                    Rect bound = new Rect();
                    if (child.getGlobalVisibleRect(bound)) {
                        contentBound.union(bound);
                        ++visibleCount;
                    }
                }
            }
        }

        return visibleCount;
    }

    public final void saveBitmap(@NonNull Context context, @NonNull Bitmap bitmap) {
        // create folder
        String fileName = System.currentTimeMillis() + ".jpeg";
        String dirPath = context.getExternalFilesDir("") + "/blank/";
        String filePath = dirPath + fileName;
        File file = new File(dirPath);
        // An existing folder is emptied first, so only the newest capture stays on disk.
        if (!file.exists()) {
            file.mkdirs();
        } else {
            String[] caches = file.list();
            if (caches != null) {
                for (String cache : caches) {
                    new File(file, cache).delete();
                }
            }
        }
        file = new File(filePath);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // JPEG at quality 80 keeps no alpha; a write failure is ignored and may leave a
            // partial file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        ProxyActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // 1. pre check: check window & views
        if (activity.getWindow() == null) {
            return;
        }

        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }

        final View rootView = decorView.getRootView();
        // Reaches the React root through the plugin activity; both casts assume those exact types.
        final ReactRootView contentView = (ReactRootView) ((SpReactActivity) activity.getPluginActivity()).getViewRef();
        if (rootView == null || contentView == null) {
            return;
        }

        // 2. calculate the blank page
        final Rect contentBound = new Rect();
        final int viewCount = countVisibleViews(contentView, contentBound);
        Logger2.log("monitor_blank_monitor", "leafChildrenPaintBound() => visible count: " + viewCount + ", bound: " + contentBound);
        // Two or more visible leaves count as content; with zero or one, for example a lone
        // loading indicator, the pixel check still runs.
        if (viewCount > 1) {
            // 2.1. if the view has more than one visible child, not blank page
            return;
        }

        // 2.2. get background
        Drawable drawable = decorView.getBackground();
        // White is the fallback when the decor background is missing or is not a plain color
        // drawable.
        int backgroundColor = Color.WHITE;
        if (drawable instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) drawable).getColor();
        }

        // 3. calculate content bound
        // content view location
        int[] location = new int[2];
        // Window coordinates of the React root, used as the scan origin inside the capture of the
        // window's root view.
        contentView.getLocationInWindow(location);

        // content view size
        Size contentSize = new Size(contentView.getWidth(), contentView.getHeight());

        if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = captureView(rootView);
        if (null == bitmap) {
            return;
        }

        // Copied because backgroundColor is reassigned above, so the lambda cannot capture it.
        int color = backgroundColor;
        thread = new Thread(() -> detectAndReport(bitmap, location, contentSize, color, activity));
        thread.setName("blank_detect_thread");
        thread.start();
    }
}

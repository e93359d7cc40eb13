/*
 * Base Android dialog that reports page views, time on screen and clicks to one static Tracker.
 * onStart stores an elapsed-realtime start and sends a page view, and onStop sends the time since
 * then. bindClick makes a view's click get tracked before the caller's listener runs, and the
 * dialog can then close. Page and event names take their prefix joined by an underscore, and
 * self() returns the concrete subtype D so the bind calls can be chained.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public abstract class BaseDialog<D extends BaseDialog<?>> extends Dialog {
    public static Tracker tracker;
    public static String defaultPagePrefix;
    public static String defaultEventPrefix;
    public String pageId;
    public String pageName;
    /**
     * Copied from the static default when the dialog is built, so later changes to the default
     * only reach dialogs built afterwards.
     */
    public String pagePrefix = defaultPagePrefix;
    public String eventPrefix = defaultEventPrefix;
    public long startTime;

    public interface Tracker {

        void trackClick(String event, String pageId);

        void trackDuration(String page, long duration, String pageId);

        void trackPageView(String page, String pageId);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Example: eventPrefix "home" and event "ok" give "home_ok"; an empty event gives null, which
     * trackClick then drops.
     */
    public String buildEventName(String event) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        if (!TextUtils.isEmpty(eventPrefix)) {
            event = eventPrefix + '_' + event;
        }
        return event;
    }

    public String buildPageName() {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        String page = pageName;
        if (!TextUtils.isEmpty(pagePrefix)) {
            page = pagePrefix + '_' + pageName;
        }
        return page;
    }

    public void trackClick(String event) {
        String reportEvent = buildEventName(event);
        // Read once so the null check and the call use the same Tracker; with none set, nothing is
        // reported.
        Tracker t = tracker;
        if (t != null && !TextUtils.isEmpty(reportEvent)) {
            t.trackClick(reportEvent, pageId);
        }
    }

    public final void reportPageStop() {
        String reportPage = buildPageName();
        Tracker t = tracker;
        if (t != null && !TextUtils.isEmpty(reportPage)) {
            t.trackDuration(reportPage, SystemClock.elapsedRealtime() - startTime, pageId);
        }
    }

    public final void reportPageStart() {
        String reportPage = buildPageName();
        Tracker t = tracker;
        if (t != null && !TextUtils.isEmpty(reportPage)) {
            t.trackPageView(reportPage, pageId);
        }
    }

    /**
     * Tracks the click event, forwards it to the listener and optionally dismisses the dialog.
     */
    public D bindClick(@IdRes int id, final View.OnClickListener listener, final String event, final boolean dismiss) {
        // The id must exist in this dialog's content, or setting the listener fails on null.
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick(event);
                if (listener != null) {
                    listener.onClick(view);
                }
                if (dismiss) {
                    // Dismissing leads to onStop, which reports the time on screen.
                    dismiss();
                }
            }
        });
        return self();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
        reportPageStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        reportPageStop();
    }

    @NonNull
    public abstract D self();

    /**
     * No event name is passed, so the click is not tracked, and the dialog closes.
     */
    public D bindClick(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener, null, true);
    }

    public D bindClick(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, null, dismiss);
    }
}

/*
 * Attaches a one-shot text watcher to EditText views so that the first text insertion into a view
 * triggers a traversal dispatch for its activity. track ignores other view types and marks each
 * tracked view with a view tag, so calling it again on the same view adds no second listener. The
 * watcher holds the activity through a WeakReference, so a listener left on a view does not keep
 * the activity reachable.
 */
package area

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.dalveren.luban.base.logger.LLog
import java.lang.ref.WeakReference

object LcpEditTextTracker {

    fun track(view: View, activity: Activity) {
        if (view !is EditText) {
            return
        }
        // Any Boolean stored under this key, even false, counts as already tracked.
        val listenTag = view.getTag(TRACKED_TAG_ID) as? Boolean
        if (listenTag != null) {
            return
        }
        view.setTag(TRACKED_TAG_ID, true)
        view.addTextChangedListener(TextChangeListener(WeakReference(activity)))
        if (LLog.isDebug()) {
            LLog.d(TAG, "listen edit text:$view activity:$activity")
        }
    }

    internal class TextChangeListener(private val activityRef: WeakReference<Activity>) : TextWatcher {

        var hasTriggered = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Fires at most once per listener. It skips changes that insert nothing (after is 0),
            // such as pure deletions.
            if (hasTriggered || after <= 0) {
                return
            }
            hasTriggered = true

            // Exceptions from logging or dispatch are swallowed so they never propagate into the
            // EditText's text change.
            try {
                if (LLog.isDebug()) {
                    LLog.d(TAG, "text changed activity:$this text:$s start:$start count:$count after:$after")
                }
                activityRef.get()?.let {
                    TraversalRegistry.dispatchActivity(it)
                }
            } catch (ignored: Throwable) {
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

}

private const val TAG = "LcpSequence_EditTextListener"

// View tag key marking an EditText that already has a text listener
private const val TRACKED_TAG_ID = 67108863

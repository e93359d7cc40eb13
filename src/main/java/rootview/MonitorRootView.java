package rootview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;

/**
 * A React root view that does not let an error thrown while drawing or dispatching touches crash
 * the page: the error goes to the listener instead.
 */
public class MonitorRootView extends ReactRootView {

    public interface MonitorListener {
        void onError(Throwable e);
    }

    private MonitorListener monitorListener;

    public MonitorRootView(Context context) {
        super(context);
    }

    public void setMonitorListener(MonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            onError(e);
            return true;
        }
    }

    private void onError(Throwable e) {
        if (monitorListener == null) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        monitorListener.onError(e);
    }
}

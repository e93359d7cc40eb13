package overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview of a scan view: a dim mask with a clear square in the middle where
 * the code is aimed.
 */
public class OverlayView extends View {

    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public OverlayView(Context context) {
        super(context);
    }

    public void init(Object style, AttributeSet attrs) {
        mask.setColor(0x80000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        canvas.drawRect(0, 0, w, top, mask);
        canvas.drawRect(0, top + side, w, h, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, w, top + side, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}

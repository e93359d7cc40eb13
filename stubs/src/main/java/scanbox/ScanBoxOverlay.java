/*
 * Stand-in for BGAQRCode's ScanBoxView (the scan frame over the camera preview; the library is not
 * served by Maven Central): dims the preview outside the frame, draws its corners and the tip text.
 */
package scanbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ScanBoxOverlay extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor = Color.parseColor("#33FFFFFF");
    private int cornerColor = Color.WHITE;
    private int rectWidth = 200;
    private int topOffset = 90;
    private String qrCodeTipText;
    private int tipTextSize = 14;
    private int tipTextColor = Color.WHITE;
    private int tipTextMargin = 20;
    private boolean tipTextBelowRect;
    private boolean onlyDecodeScanBoxArea;
    private boolean isBarcode;

    public ScanBoxOverlay(Context context) {
        super(context);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setQRCodeTipText(String qrCodeTipText) {
        this.qrCodeTipText = qrCodeTipText;
    }

    public void setTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
    }

    public void setTipTextMargin(int tipTextMargin) {
        this.tipTextMargin = tipTextMargin;
    }

    public void setTipTextBelowRect(boolean tipTextBelowRect) {
        this.tipTextBelowRect = tipTextBelowRect;
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        this.onlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean getIsBarcode() {
        return isBarcode;
    }

    /** Switches between the square QR frame and the flat barcode frame and redraws. */
    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
        invalidate();
    }

    /** The frame: rectWidth wide, centred, topOffset below the top; a barcode frame is half as high. */
    public Rect getFramingRect() {
        int height = isBarcode ? rectWidth / 2 : rectWidth;
        int left = (getWidth() - rectWidth) / 2;
        return new Rect(left, topOffset, left + rectWidth, topOffset + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setColor(cornerColor);
        int corner = Math.max(1, rectWidth / 10);
        int thickness = 6;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - corner, frame.right, frame.bottom, paint);
        if (qrCodeTipText != null) {
            paint.setColor(tipTextColor);
            paint.setTextSize(tipTextSize);
            float y = tipTextBelowRect ? frame.bottom + tipTextMargin + tipTextSize : frame.top - tipTextMargin;
            canvas.drawText(qrCodeTipText, frame.left, y, paint);
        }
    }
}

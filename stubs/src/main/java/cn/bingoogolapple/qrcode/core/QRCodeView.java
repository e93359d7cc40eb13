/*
 * Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple, not served by Maven Central): a view that
 * runs the camera preview and hands each preview frame to processData while spotting is on; the
 * first decoded code goes to the Delegate and spotting stops; the scan frame is drawn over the
 * preview. Only the members the app calls (some under the library's short release names).
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import scanbox.ScanBoxOverlay;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    /** The preview surface. */
    protected CameraPreview b;
    protected ScanBoxOverlay mScanBoxView;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b = new CameraPreview(context);
        mScanBoxView = new ScanBoxOverlay(context);
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxOverlay getScanBoxView() {
        return mScanBoxView;
    }

    public boolean getIsScanBarcodeStyle() {
        return mScanBoxView.getIsBarcode();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            b.setCamera(mCamera);
        } catch (Exception e) {
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpot();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            b.setCamera(null);
        }
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    /** startSpotAndShowRect's release name: camera on, spotting on, frame shown. */
    public void x() {
        startCamera();
        startSpotAndShowRect();
        mScanBoxView.setVisibility(VISIBLE);
    }

    /** stopCamera's release name. */
    public void y() {
        stopCamera();
    }

    /** onDestroy's release name. */
    public void j() {
        onDestroy();
    }

    /** stopSpotAndHiddenRect's release name: spotting off, frame hidden, camera off. */
    public void A() {
        stopCamera();
        mScanBoxView.setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        onPreviewFrame(data, size.width, size.height);
    }

    /** One NV21 preview frame: decoded while spotting; a code stops spotting and goes to the delegate. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!mSpotAble) {
            return;
        }
        String result = processData(data, width, height);
        if (result != null && !result.isEmpty()) {
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    protected abstract String processData(byte[] data, int width, int height);
}

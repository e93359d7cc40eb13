/*
 * Base for scanner controllers that reads the Application from AppContextHolder once, in its
 * constructor, so setApplication must run before a subclass is built. onCreate and onDestroy count
 * matching calls, and the stored callbacks are dropped only when that count returns to zero. The
 * foreground, background and config hooks do nothing here.
 */
package app.scan;

import android.content.Context;

public abstract class BaseScanner implements ScannerController {
    public Context mApplicationContext;
    public ScannerCallback mScannerCallback;
    public RingScannerCallback mRingScannerCallback;
    public int mCurrentTriggerType;
    private int mInitCount;

    public BaseScanner() {
        mApplicationContext = AppContextHolder.getInstance().getApplication();
        // getCurrentScanMode reports -1 until a subclass assigns mCurrentTriggerType.
        mCurrentTriggerType = -1;
    }

    @Override
    public void onCreate(Context context) {
        mInitCount++;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onDestroy() {
        mInitCount--;
        // Only the onDestroy that balances the last onCreate clears the callbacks; a count already
        // at zero goes negative and clears nothing.
        if (mInitCount == 0) {
            mScannerCallback = null;
            mRingScannerCallback = null;
        }
    }

    public int getCurrentScanMode() {
        return mCurrentTriggerType;
    }

    @Override
    public void setScannerCallback(ScannerCallback scannerCallback) {
        mScannerCallback = scannerCallback;
    }

    @Override
    public void setRingScannerCallback(RingScannerCallback scannerCallback) {
        mRingScannerCallback = scannerCallback;
    }

    @Override
    public void updateScanConfig(ScanConfig config) {
    }
}

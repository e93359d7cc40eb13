/*
 * Declares what a Bluetooth printer backend supplies to PrinterManager: connecting, sizing and
 * post-processing page bitmaps for a label, printing one page at a time with a final-page flag,
 * naming itself, teardown, and an optional executor.
 */
package app.printer3;

import android.graphics.Bitmap;

import com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 打印机驱动
 */
public interface PrinterDriver {
    void print(boolean last, Bitmap bitmap, LabelInfo labelInfo, PrinterManager.PrintCallback callback);

    int getLabelWidthDots(LabelInfo labelInfo);

    void connect(PrinterManager.ConnectCallback callback);

    List<Bitmap> processBitmaps(List<Bitmap> bitmaps, LabelInfo labelInfo);

    void onDestroy();

    String getDriverPrinterName();

    Executor getExecutor();

}

/*
 * Picks a Bluetooth printer backend by model and drives PDF label printing through it. A static
 * map holds one manager per model key, filled at class load with a BluetoothPrinter-backed and a
 * BluetoothLabelPrinter-backed manager. getInstance resolves the current model from the configured
 * name or the paired devices and returns the matching entry. Printing converts the PDF to bitmaps
 * at the driver's width and lets the driver post-process them. Pages are then sent one by one,
 * each next page started from the previous page's callback. Connect, destroy and async print work
 * are queued on the manager's executor, and PrintMonitor timings bracket the conversion, print and
 * connection steps.
 */
package app.printer3;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo;
import com.dalveren.servicepoint.base.bean.pojo.print.PrintResult;

import app.json.AppUtils;
import app.json.FileUtils2;
import app.offline.config.MediaFiles;
import app.printing.R;
import label.printer.bluetooth.BluetoothLabelPrinter;
import printer.bluetooth.BluetoothPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logcore.Logger2;

/**
 * 打印管理器
 */
public class PrinterManager {
    public static final String TAG = "e";
    /**
     * Keyed by the model strings getPrinterModel returns; it must exist before the static block
     * below fills it, which declaration order guarantees.
     */
    public static final Map<String, PrinterManager> printers = new HashMap<>();

    // 配置开关
    public static boolean isPrintEnabled() {
        return sPrintEnabled;
    }

    public static boolean sPrintEnabled = true;
    public static void setPrintEnabled(boolean printEnabled) {
        PrinterManager.sPrintEnabled = printEnabled;
    }
    public static void setPrinterName(String printerName) {
        PrinterManager.sPrinterName = printerName;
    }
    public static String sPrinterName = null;

    /**
     * Every value getPrinterModel can return is a key registered by the static block, so the
     * lookup finds a manager.
     */
    public static PrinterManager getInstance() {
        String model = getPrinterModel();
        return printers.get(model);
    }
    public final Context mContext = AppUtils.getAppContext();
    public final PrinterDriver driver;
    public boolean printing;
    public Executor executor;

    /**
     * The configured name wins when it contains "GE" or equals "XP-420B" ignoring case; any other
     * name, or none, falls through to a scan of paired printers, where the first name containing
     * "GE" selects GE. A null paired list, no match or any thrown error yields "XP-420B". Example:
     * a configured "XP-420b" returns "XP-420B" without touching Bluetooth.
     */
    public static String getPrinterModel() {
        Logger2.info(TAG, "getPrinterModel sPrinterName: " + sPrinterName);
        if (!TextUtils.isEmpty(sPrinterName)) {
            if (sPrinterName.contains("GE")) {
                return "GE";
            } else if (sPrinterName.equalsIgnoreCase("XP-420B")) {
                return "XP-420B";
            }
        }
        try {
            List<BluetoothDevice> bondedDevices = BluetoothPrinterUtils.getBondedPrinters(AppUtils.getAppContext(), null);
            if (bondedDevices == null) {
                return "XP-420B";
            }
            for (BluetoothDevice device : bondedDevices) {
                Logger2.info(TAG, "bound device name: " + device.getName());
                if (device.getName().contains("GE")) {
                    Logger2.info(TAG, "getPrinter BriveNor");
                    return "GE";
                }
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "getPrinter error ", e);
        }
        Logger2.info(TAG, "getPrinter LabelPrinter");
        return "XP-420B";
    }

    /**
     * Used as the printer label in PrintMonitor reports; an unset or empty name is reported as
     * "GE".
     */
    @NonNull
    public static String getPrinterName() {
        Logger2.info(TAG, "getPrinterName sPrinterName: " + sPrinterName);
        if (TextUtils.isEmpty(sPrinterName)) {
            return "GE";
        }
        return sPrinterName;
    }

    /**
     * A driver that returns no executor gets a private single-thread executor, so connect, destroy
     * and async print tasks then run one at a time in submission order.
     */
    public PrinterManager(@NonNull PrinterDriver driver) {
        this.driver = driver;
        executor = driver.getExecutor();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    static {
        // Runs once at class load, passing whatever context AppUtils holds at that moment to both
        // drivers.
        printers.put("GE", new PrinterManager(new BluetoothPrinter(AppUtils.getAppContext())));
        printers.put("XP-420B", new PrinterManager(new BluetoothLabelPrinter(AppUtils.getAppContext())));
    }

    /**
     * Accepts one name that getPrinterModel does not map by name: "DA210/DA220" counts as
     * supported here but has no model key of its own.
     */
    public static boolean isSupportedPrinter(@NonNull String name) {
        return name.contains("GE") || name.equalsIgnoreCase("XP-420B") || name.equalsIgnoreCase("DA210/DA220");
    }

    /**
     * The printing flag is always cleared; the driver is torn down only for a disconnect while
     * printing is enabled.
     */
    public void release(boolean isDisconnect) {
        setPrinting(false);
        if (isDisconnect && isPrintEnabled()) {
            destroyDriver();
        }
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    public void startPrinting() {
        setPrinting(true);
    }

    public boolean isPrinting() {
        return printing;
    }

    /**
     * The callback is handed to BluetoothPrinterUtils; a null device list yields an empty list
     * rather than null.
     */
    public List<String> getBondedDeviceNames(ConnectCallback callback) {
        List<String> printerNames = new ArrayList<>();
        List<BluetoothDevice> devices = BluetoothPrinterUtils.getBondedPrinters(mContext, callback);
        if (devices == null) {
            return printerNames;
        }
        for (BluetoothDevice device : devices) {
            printerNames.add(device.getName());
            Logger2.info(TAG, "device name: " + device.getName());
        }
        return printerNames;
    }

    /**
     * preConnect skips connecting whenever this returns a non-empty name.
     */
    public String getDriverName() {
        if (driver == null) {
            return "";
        }
        return driver.getDriverPrinterName();
    }

    /**
     * driver.connect is invoked on the executor's thread rather than the caller's.
     */
    public void connectDriver(final ConnectCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                driver.connect(callback);
            }
        });
    }

    /**
     * The flag is cleared at once, but onDestroy is queued behind any tasks already submitted to
     * the executor.
     */
    public void destroyDriver() {
        if (driver == null) {
            return;
        }
        setPrinting(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                driver.onDestroy();
            }
        });
    }

    /**
     * Moves the whole conversion and print sequence onto the executor, off the caller's thread.
     */
    public void printPdfAsync(File label, LabelInfo labelInfo, PrintCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                printPdfNow(label, labelInfo, callback);
            }
        });
    }

    /**
     * Prints pages[index] and chains to index + 1 from the driver's result, so pages go out
     * strictly one after another. A null or empty list fails with -23, and reaching index == size
     * reports status 2. Null entries are skipped without calling the driver. Example with three
     * pages: indexes 0 and 1 print with last false, index 2 with last true, and its success
     * callback calls printPage with 3, which reports completion.
     */
    public final void printPage(@NonNull LabelInfo labelInfo, @Nullable List<Bitmap> pages, @IntRange(from = 0) int index, PrintCallback callback) {
        int size = pages == null ? 0 : pages.size();
        if (size == 0) {
            callback.onResult(new PrintResult(-23, mContext.getString(R.string.print_failed)));
            return;
        }

        if (index == size) {
            Logger2.info(TAG, "print pdf success");
            callback.onResult(new PrintResult(2));
            return;
        }
        Logger2.info(TAG, "print pdf currentIndex：" + index);
        Bitmap bitmap = pages.get(index);
        boolean isLast = (index == size - 1);
        int nextIndex = index + 1;
        if (bitmap == null) {
            printPage(labelInfo, pages, nextIndex, callback);
        } else {
            driver.print(isLast, bitmap, labelInfo, result -> onPageResult(callback, labelInfo, pages, nextIndex, result));
        }
    }

    /**
     * Only status 1 continues the chain; any other status ends the job and passes the driver's
     * status and message to the caller, leaving the remaining pages unprinted.
     */
    private void onPageResult(PrintCallback callback, LabelInfo labelInfo, List<Bitmap> pages, int nextIndex, PrintResult result) {
        if (result.getStatus() != 1) {
            callback.onResult(new PrintResult(result.getStatus(), result.getMsg()));
            return;
        }
        printPage(labelInfo, pages, nextIndex, callback);
    }

    /**
     * Runs synchronously on the caller's thread. A null callback returns without doing anything,
     * since every outcome is reported only through it. Checks run in order: missing driver (-20),
     * missing file (-21), then a conversion error or empty result (-22).
     */
    public final void printPdfNow(File pdfFile, LabelInfo labelInfo, PrintCallback callback) {
        if (callback == null) {
            return;
        }
        if (driver == null) {
            callback.onResult(new PrintResult(-20, mContext.getString(R.string.print_driver_error)));
            return;
        }
        if (pdfFile == null || !pdfFile.exists()) {
            callback.onResult(new PrintResult(-21, mContext.getString(R.string.print_no_label_file)));
            return;
        }

        PrintMonitor.markConvertStart();
        List<Bitmap> pages;
        try {
            pages = FileUtils2.pdfToBitmaps(pdfFile, driver.getLabelWidthDots(labelInfo),0, Integer.MAX_VALUE);
        } catch (Exception e) {
            Logger2.error(TAG, "convert pdf to bitmap error:" + e.getMessage(), e);
            String msg = MediaFiles.describeThrowable(e);
            PrintMonitor.reportConvertTime(-22, msg, PrinterManager.getPrinterName(), "");
            callback.onResult(new PrintResult(-22, msg));
            return;
        }
        if (pages == null || pages.size() == 0) {
            PrintMonitor.reportConvertTime(-22, mContext.getString(R.string.print_failed), PrinterManager.getPrinterName(), "");
            callback.onResult(new PrintResult(-22, mContext.getString(R.string.print_failed)));
            return;
        }
        // The driver's processed list, not the raw pages, is what gets printed; conversion success
        // is reported only after processing returns.
        List<Bitmap> bitmaps = driver.processBitmaps(pages, labelInfo);
        PrintMonitor.reportConvertTime(0, "", PrinterManager.getPrinterName(), "");
        PrintMonitor.markPrintStart();
        printPage(labelInfo, bitmaps, 0, callback);
    }

    /**
     * A non-empty driver name is taken as a connection already under way and ends the call.
     * Otherwise it connects only when at least one paired printer is found, and a lookup error
     * counts as none.
     */
    public void preConnect() {
        if (!TextUtils.isEmpty(getDriverName())) {
            Logger2.info(TAG, "Printer is connecting");
            return;
        }
        List<BluetoothDevice> bounded = null;
        try {
            bounded = BluetoothPrinterUtils.getBondedPrinters(mContext, null);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.warn(TAG, "Bond devices error: " + e);
        }
        if (bounded == null || bounded.isEmpty()) {
            Logger2.info(TAG, "No paired printer");
            return;
        }
        PrintMonitor.markConnectStart();
        connectDriver(result ->
                onConnectResult(result));
    }

    /**
     * Reports the connect time under the "pre_connect" tag for every result; a status other than 0
     * is also logged as a failure.
     */
    public static void onConnectResult(PrintResult result) {
        PrintMonitor.reportConnectTime(result.getStatus(), result.getMsg(), PrinterManager.getPrinterName(), "pre_connect");
        if (result.getStatus() != 0) {
            Logger2.info(TAG, "Printer connect fail");
        }
    }

    public interface ConnectCallback {
        void onResult(@NonNull PrintResult result);
    }

    public interface PrintCallback {
        void onResult(@NonNull PrintResult result);
    }
}

/*
 * Drives a Bluetooth label printer for PrinterManager. connect keeps the paired devices whose
 * Bluetooth class marks them as printers, then tries them one by one through a mutual recursion
 * between tryNextDevice and connectBluetoothPrinter until one opens, reporting one result to the
 * callback. Each print call goes to printBitmap, which derives paper type, gap and density from
 * the LabelInfo, sends the setup and image through Brivenor, and may poll the printer for a reply
 * on the last label. The connected flag and connectedName are shared state: connect resets them,
 * the connect path sets them, and getDriverPrinterName reads the name. release closes the Brivenor
 * connection before each open and on destroy.
 */
package printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivenor.Brivenor;
import com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo;
import com.dalveren.servicepoint.base.bean.pojo.print.PrintResult;

import app.core.ConfigKeys;

import app.offline.config.MediaFiles;

import app.printer3.PrinterDriver;
import app.printer3.PrinterManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logcore.Logger2;

/**
 * Printer driver that connects to the first paired Bluetooth printer passing the class and name
 * checks, then sends each label bitmap through Brivenor calls. The executor runs its tasks one at a
 * time on a single thread.
 */
public class BluetoothPrinter implements PrinterDriver {
    public static final String TAG = "a";
    public final Context context;
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Gap value passed to sendSetup; 1 by default, recomputed on every print as twice the label's
     * vertical gap, or 0 for continuous paper.
     */
    public int gapSize;
    //纸张类型
    public int paperType;
    //打印密度
    public int density;
    //纸张宽度
    public int paperWidth;
    //纸张高度
    public int paperHeight;

    /**
     * Looked up on the first connect and kept for later calls; it stays null on hardware without
     * Bluetooth, which connect reports as code -11.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Reused by filterPrinters on every call, cleared and refilled, so the set an earlier connect
     * iterated is emptied by the next connect.
     */
    public HashSet<BluetoothDevice> candidateDevices;


    /**
     * Set by connectBluetoothPrinter when a device opens and read by tryNextDevice to stop the
     * device walk.
     */
    public boolean connected;
    public String connectedName;

    /**
     * These defaults hold only until the first print, since printBitmap overwrites paper type,
     * density, size and gap from each LabelInfo.
     */
    public BluetoothPrinter(Context context) {
        this.context = context;
        paperType = 0;
        density = 10;
        paperWidth = 99;
        paperHeight = 99;
        gapSize = 1;
    }

    @Override
    public List<Bitmap> processBitmaps(List<Bitmap> bitmaps, LabelInfo labelInfo) {
        // Returns the same list, so images reach print exactly as given.
        return bitmaps;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void connect(PrinterManager.ConnectCallback connectCallback) {
        // A null callback aborts before any Bluetooth work, because every outcome is delivered
        // only through the callback.
        if (connectCallback == null) {
            return;
        }

        // 检测蓝牙是否可用
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Covers both a missing adapter and Bluetooth switched off; both give code -11.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Logger2.info(TAG, "当前设备蓝牙不可用");
            connectCallback.onResult(new PrintResult<>(-11, context.getString(ConfigKeys.bluetooth_unavailable)));
            return;
        }

        // 检测配对设备
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        Set<BluetoothDevice> candidates = filterPrinters(pairedDevices);
        // Zero means no paired device passed the printer-class check, reported as code -12.
        int size = candidates == null ? 0 : candidates.size();
        if (size == 0) {
            Logger2.info(TAG, "当前无已配对的蓝牙设备");
            connectCallback.onResult(new PrintResult<>(-12, context.getString(ConfigKeys.no_paired_device)));
            return;
        }

        // 依次尝试连接已配对的蓝牙设备(一旦连接上其中一台，就不尝试连接其他设备了)
        Iterator<BluetoothDevice> iterator = candidates.iterator();
        // Reset before the walk so a connection left from an earlier call cannot make
        // tryNextDevice report success at once.
        connected = false;
        connectedName = "";
        tryNextDevice(iterator, connectCallback);
    }

    @Override
    public int getLabelWidthDots(LabelInfo labelInfo) {
        // Scales by 8 and truncates toward zero: a label width of 50.5 gives 404 dots, 60 gives
        // 480.
        int widthDots = (int) (8 * labelInfo.getLabelWidth());

        Logger2.info(TAG, "getBitmapWidth() bitmapWidth:" + widthDots);
        return widthDots;
    }

    @Override
    public void print(boolean isLastOne, Bitmap bitmap, LabelInfo labelInfo, PrinterManager.PrintCallback printCallback) {
        if (printCallback == null) {
            return;
        }

        printBitmap(isLastOne, bitmap, labelInfo, printCallback);
    }

    @Override
    public String getDriverPrinterName() {
        // Empty until a device opens, and empty again after a failed attempt.
        return connectedName;
    }

    @Override
    public void onDestroy() {
        release();
    }

    /**
     * A null device or one without a BluetoothClass gives false, so it never becomes a candidate.
     */
    public static boolean isPrinterDevice(BluetoothDevice device) {
        boolean result = false;
        if (device != null) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass != null) {
                int deviceClass = bluetoothClass.getDeviceClass();
                // 1664 = 0x0680：成像类设备中的打印机
                result = (deviceClass == 1664);
            }
        }
        return result;
    }

    /**
     * Returns either a one-element set, when a printer-class device's name equals
     * PrinterManager.getPrinterName() ignoring case, or every printer-class device seen. Example:
     * A and B are printers and the configured name is B; A is added, then on B the set is cleared
     * and holds only B.
     */
    public final Set<BluetoothDevice> filterPrinters(Set<BluetoothDevice> pairedDevices) {
        if (candidateDevices == null) {
            candidateDevices = new HashSet<>();
        }
        candidateDevices.clear();
        // The iterator is built before the null check, so a null input returns the emptied set
        // without iterating.
        Iterator<BluetoothDevice> iterator = pairedDevices == null ? null : pairedDevices.iterator();
        if (pairedDevices == null) {
            return candidateDevices;
        }

        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (isPrinterDevice(device)) { // 检测是否为打印机
                String printerName = PrinterManager.getPrinterName();
                // A name match replaces anything already collected, whatever order the
                // bonded-device set yields.
                if (printerName.equalsIgnoreCase(device.getName())) {
                    candidateDevices.clear();
                    candidateDevices.add(device);
                    return candidateDevices;
                }

                candidateDevices.add(device);
            }
        }
        return candidateDevices;
    }

    /**
     * Returns false instead of throwing: an exception from release, the sleep or openConnection is
     * logged and counts as failure.
     */
    public final boolean openPrinter(String address) {
        boolean open = false;
        try {
            release();
            // Waits 500 ms between closing any previous connection and opening the new one.
            Thread.sleep(500);
            open = Brivenor.openConnection(address, 2);
        } catch (Exception e) {
            Logger2.error(TAG, "BriveNor open bluetooth error: " + e);
        }
        return open;
    }

    /**
     * Catches Throwable so a failing close never propagates out of onDestroy or openPrinter.
     */
    public final void release() {
        Logger2.info(TAG, "release()执行，释放资源");
        try {
            Brivenor.closeConnection();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.error(TAG, "BriveNor close error: " + e);
        }
    }

    // 依次连接打印机，设置回调的时候实现递归调用
    public final void tryNextDevice(Iterator<BluetoothDevice> iterator, PrinterManager.ConnectCallback connectCallback) {
        // Each candidate adds a tryNextDevice and connectBluetoothPrinter frame to the stack; the
        // walk ends when a device has opened (code 0) or the iterator runs dry (code -10), so the
        // callback fires once.
        if (!iterator.hasNext() || connected) { // 这一行话的意思是，如果有下个设备，并且未连接，则继续到下个if块中进行连接
            if (connected) {
                connectCallback.onResult(new PrintResult<>(0));
            } else {
                connectCallback.onResult(new PrintResult<>(-10, context.getString(ConfigKeys.printer_not_connected)));
            }
        } else {
            // The log below dereferences getBluetoothClass; every candidate passed
            // isPrinterDevice, which required a non-null class.
            BluetoothDevice device = iterator.next();
            String bluetoothAddress = device.getAddress();
            String bluetoothName = device.getName();

            Logger2.info(TAG, "尝试连接已配对的蓝牙设备: name:" + bluetoothName + " address:" + bluetoothAddress
                    + " deviceClass:" + device.getBluetoothClass().getDeviceClass());
            connectBluetoothPrinter(bluetoothAddress, bluetoothName, connectCallback, iterator);
        }
    }

    public final void connectBluetoothPrinter(String bluetoothAddress, String bluetoothName,
                                         PrinterManager.ConnectCallback connectCallback,
                                         Iterator<BluetoothDevice> iterator
    ) {
        // A device without an address is skipped and the walk moves on.
        if (TextUtils.isEmpty(bluetoothAddress)) {
            Logger2.info(TAG, "connectBluetoothPrinter bluetoothAddress is empty...");
            tryNextDevice(iterator, connectCallback);
            return;
        }

        Logger2.verbose(TAG, "bluetoothName: " + bluetoothName + " ,getPrinterName: " + PrinterManager.getPrinterName());
        // A device is skipped only when it has a name, the configured name is not GE ignoring
        // case, and the two names differ. Example: configured B, device A is skipped; configured
        // ge, device A is tried; an unnamed device is always tried.
        if (!TextUtils.isEmpty(bluetoothName) && !"GE".equalsIgnoreCase(PrinterManager.getPrinterName())
                && !bluetoothName.equalsIgnoreCase(PrinterManager.getPrinterName())) {
            Logger2.info(TAG, "bluetoothName is not match...");
            tryNextDevice(iterator, connectCallback);
            return;
        }

        // On success the flag makes the next tryNextDevice call report code 0 instead of trying
        // further devices.
        if (openPrinter(bluetoothAddress)) {
            Logger2.info(TAG, "connectBluetoothPrinter connect success...");
            connected = true;
            connectedName = bluetoothName;

            Brivenor.sendCommand("^XSET,ACTIVERESPONSE,1");
            Brivenor.sendCommand("~K1");
        } else {
            Logger2.info(TAG, "connectBluetoothPrinter connect fail...");
            connected = false;
            connectedName = "";
        }

        // Called in both branches: after success it ends the walk, after failure it tries the next
        // candidate.
        tryNextDevice(iterator, connectCallback);
    }

    public final void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public final void printBitmap(boolean isLastLabel, Bitmap bm, LabelInfo labelInfo, PrinterManager.PrintCallback printCallback) {
        // A null bitmap gives code -24 without any printer command.
        if (bm == null) {
            printCallback.onResult(new PrintResult<>(-24, context.getString(ConfigKeys.print_bitmap_empty)));
            return;
        }

        try {
            Bitmap tmpBitmap = bm;
            boolean isCompleted = false;

            // Truncated to int: a label 40.8 high gives 40.
            paperWidth = (int) labelInfo.getLabelWidth();
            paperHeight = (int) labelInfo.getLabelHeight();
            Logger2.verbose(TAG, "mPaperWidth:" + paperWidth + " mPaperHeight:" + paperHeight + " mGapBlineSize:" + gapSize);
            Logger2.verbose(TAG, "bitmap.getWidth():" + bm.getWidth() + " bitmap.getHeight():" + bm.getHeight());

            // A gap of exactly zero selects paper type 1 and gap 0; any other gap selects type 0
            // with twice the gap truncated, e.g. 2.5 gives 5 and 0.3 gives 0.
            if (Float.compare(labelInfo.getLabelVerticalGap(), 0) == 0) {
                setPaperType(1);
                gapSize = 0;
                Logger2.info(TAG, "paperType:BrivenorPrinter.PAPER_TYPE_CONTINUE");
            } else {
                setPaperType(0);
                gapSize = (int) (2 * labelInfo.getLabelVerticalGap());
                Logger2.info(TAG, "paperType:BrivenorPrinter.PAPER_TYPE_GAP");
            }

            density = labelInfo.getDensity();
            // Keeps density in 1..19; 0, negatives and 20 or more fall back to 10.
            if (density <= 0 || density > 19) {
                density = 10;
            }

            Logger2.debug(TAG, "bitmap size 1: " + bm.getByteCount());
            try {
                // Converted to an immutable RGB_565 copy; a null result or an exception leaves the
                // original bitmap in tmpBitmap.
                tmpBitmap = bm.copy(Bitmap.Config.RGB_565, false);
                if (tmpBitmap == null) {
                    tmpBitmap = bm;
                }
            } catch (Exception error) {
                // 复制失败时沿用原图
            }
            //设置纸张大小
            Brivenor.sendSetup(String.valueOf(paperHeight), String.valueOf(density),
                    "6", String.valueOf(paperType), String.valueOf(gapSize),
                    "0");
            // The elapsed time covers only the framing commands and the image upload, and is only
            // logged.
            long ts1 = SystemClock.elapsedRealtime();
            // The image is sent between the ^L and E commands; the boolean from putImage decides
            // success from here on.
            Brivenor.sendCommand("^L");
            boolean isOk = Brivenor.putImage(0, 0, tmpBitmap, false);
            Brivenor.sendCommand("E");
            long ts2 = SystemClock.elapsedRealtime();

            Logger2.debug(TAG, "bitmap width=" + bm.getWidth() + ", bitmap height=" + bm.getHeight() + ", cost " + (ts2 - ts1) + "ms");
            Logger2.debug(TAG, "bitmap size 2: " + tmpBitmap.getByteCount());

            // Without a result wait no response is read: a successful last label sleeps 50 ms and
            // reports 1, a successful earlier label gets no callback here, and a failed upload
            // reports -25.
            if (!PrinterManager.isPrintEnabled()) {
                //不需要进行打印结果回调时直接回调
                if (isOk) {
                    Logger2.info(TAG, "print result...");
                    if (isLastLabel) {
                        Thread.sleep(50);
                        Logger2.info(TAG, "print result success");
                        printCallback.onResult(new PrintResult<>(1));
                    }
                } else {
                    Logger2.info(TAG, "print result fail");
                    printCallback.onResult(new PrintResult<>(-25, context.getString(ConfigKeys.print_failed)));
                }

                return;
            }

            if (isOk) {
                Logger2.info(TAG, "print result...");
                if (isLastLabel) {
                    // 需要等待打印结果
                    String[] respBuf = new String[1];
                    // Polls at most 10 times with a 500 ms sleep before each read, so about 5
                    // seconds pass before giving up with -25.
                    for (int t = 0; t < 10; t++) {
                        Logger2.info(TAG, "i: " + t);
                        Thread.sleep(500);
                        int rtnCode = Brivenor.readText(respBuf);

                        // Success needs a nonzero readText return and a non-empty response
                        // containing Y; any other reply just continues the loop.
                        if (rtnCode != 0) {
                            String respond = respBuf[0];
                            Logger2.verbose(TAG, "respond: " + respond + "length: " + (respond == null ? 0 : respond.length()) + " ,Y");
                            if (!TextUtils.isEmpty(respond) && respond.contains("Y")) {
                                Logger2.info(TAG, "Print OnSucceed...");
                                isCompleted = true;
                                break;
                            }
                        }
                    }
                } else {
                    // A non-last label counts as printed once sent; only the last one waits for
                    // the printer's answer, so PrinterManager goes on to the next page.
                    isCompleted = true;
                }

                if (isCompleted) {
                    printCallback.onResult(new PrintResult<>(1));
                } else {
                    printCallback.onResult(new PrintResult<>(-25, context.getString(ConfigKeys.print_failed)));
                }
            } else {
                Logger2.info(TAG, "print  OnFailed...");
                printCallback.onResult(new PrintResult<>(-25, context.getString(ConfigKeys.print_failed)));
            }
        } catch (Exception e) {
            Logger2.info(TAG, "print  OnFailed...");
            String translatedErrorMessage = MediaFiles.describeThrowable(e);
            printCallback.onResult(new PrintResult<>(-25, translatedErrorMessage));
        }
    }
}

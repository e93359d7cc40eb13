/*
 * Drives a Bluetooth label printer over an RFCOMM socket. The callback form of connect gets the
 * default adapter and keeps the bonded devices that report the imaging-printer class and a fixed
 * model name. It then walks them one at a time through tryNextDevice and connectMatchingDevice
 * until one socket connects. A print request turns the page bitmap into 1-bit rows, deflates and
 * Base64-encodes them, and wraps them in label command text with size, density, orientation and
 * media settings taken from the LabelInfo. The text goes to the socket output stream in 10000-byte
 * chunks. Streams, page settings and a reused command builder live in instance fields, so a
 * connect must succeed before printing, or writeData returns false.
 */
package label.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo;
import com.dalveren.servicepoint.base.bean.pojo.print.PrintResult;

import app.core.ConfigKeys;
import app.offline.config.ImageSplitter;
import app.offline.config.MediaFiles;
import app.printer3.PrinterDriver;
import app.printer3.PrinterManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logcore.Logger2;

/**
 * 通用蓝牙远端Zebra条码打印机.
 */
public class BluetoothLabelPrinter implements PrinterDriver {
    public static final String TAG = "a";

    /**
     * Filled lazily by the callback form of connect; connect(String) uses it without a null check,
     * so that form must have run first.
     */
    public BluetoothAdapter adapter;

    /**
     * Written only after a socket connects, so it holds the address of the live link.
     */
    public String address;

    /**
     * The socket and its two streams are assigned together on a successful connect, and release
     * sets each to null once its close succeeds.
     */
    public BluetoothSocket socket;

    public OutputStream outStream;

    public InputStream inStream;

    /**
     * Set by connectMatchingDevice after a socket opens; tryNextDevice stops walking devices as
     * soon as it is true.
     */
    public boolean connected;
    /**
     * Reused by filterPrinters, which clears it on each call and returns this same set, so a
     * result held from an earlier call changes too.
     */
    public HashSet<BluetoothDevice> matchedDevices;
    public Context context;
    /**
     * Single-thread executor returned by getExecutor, so tasks given to it run one after another.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returned by getDriverPrinterName; reset to an empty string at the start of each connect walk
     * and on a failed attempt.
     */
    public String connectedName;

    /**
     * Page settings read by drawImage; printBitmap overwrites them through the setters before each
     * page.
     */
    public int orientation;
    public int paperType;
    public int mediaDensity;
    public int printWidthDots;
    public int printLengthDots;
    public int gapDots;

    /**
     * Dot values computed from LabelInfo in printBitmap at 8 dots per mm, logged and passed to
     * setLabelSize.
     */
    public int labelPrintWidthDot;
    public int labelPrintHeightDot;
    public int labelPrintGapDot;

    public static final int ORIENTATION_PORTRAIT = 0; // 纵向
    public static final int ORIENTATION_LANDSCAPE = 1; // 横向

    public static final int PAPER_TYPE_GAP = 0; //间隙纸
    public static final int PAPER_TYPE_BLINE = 1; //黑标纸
    public static final int PAPER_TYPE_CONTINUE = 2; //连续纸

    public int printOffsetX;
    public int printOffsetY;

    /**
     * Reused by drawImage and emptied with setLength(0) at the start of each call, so it only ever
     * holds one page's commands.
     */
    public StringBuilder commandBuilder;

    public BluetoothLabelPrinter(Context context) {
        this.context = context;
        // Defaults until printBitmap replaces them: 792 dots is 72 * 11, which at 8 dots per mm is
        // 99 mm for both width and length, with an 8-dot gap.
        this.orientation = ORIENTATION_PORTRAIT;
        this.paperType = PAPER_TYPE_GAP;
        this.mediaDensity = 5;
        this.printWidthDots = 792;
        this.printLengthDots = 72 * 11;
        this.gapDots = 8;
    }

    public static boolean isPrinterDevice(BluetoothDevice device) {
        // A null device or a missing BluetoothClass is rejected instead of throwing, and only
        // device class 1664 is accepted.
        if (device == null) return false;
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass == null) return false;
        int deviceClass = bluetoothClass.getDeviceClass();
        return deviceClass == 1664; //BluetoothClass.Device.IMAGING_PRINTER
    }

    /**
     * 连接蓝牙打印机.
     *
     * @param address 连接地址
     */
    public final boolean connect(String address) {
        // Closes any earlier streams and socket through release, then opens an RFCOMM socket to a
        // fixed service UUID; socket.connect blocks until it connects or throws. Any exception,
        // including a bad address from getRemoteDevice, is logged, the half-open socket is closed
        // and false is returned. The connected flag and connectedName are left to
        // connectMatchingDevice.
        BluetoothSocket socket = null;
        try {
            release();
            BluetoothDevice bluetoothPrinterDev = adapter.getRemoteDevice(address);
            UUID uu = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            socket = bluetoothPrinterDev.createRfcommSocketToServiceRecord(uu);
            socket.connect();
            // The fields are written only on this branch, so a failed attempt leaves them as
            // release left them.
            if (socket.isConnected()) {
                this.address = address;
                this.socket = socket;
                this.outStream = socket.getOutputStream();
                this.inStream = socket.getInputStream();
                return true;
            } else {
                socket.close();
                return false;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "connect " + address + ": error:", e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                    Logger2.error(TAG, "connect " + address + ": close error:", closeError);
                }
            }
            return false;
        }
    }

    public final void release() {
        Logger2.info(TAG, "release()执行，释放资源");
        // Each resource is closed in its own try, so one failed close does not stop the others; a
        // field is set to null only when its close succeeds.
        if (this.inStream != null) {
            try {
                inStream.close();
                inStream = null;
            } catch (IOException e) {
                Logger2.error(TAG, "onDestroy() close mInStream error:", e);
            }
        }
        if (this.outStream != null) {
            try {
                this.outStream.close();
                this.outStream = null;
            } catch (IOException e) {
                Logger2.error(TAG, "onDestroy() close mOutStream error:", e);
            }
        }
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (IOException e) {
            Logger2.error(TAG, "onDestroy() close mBtSocket error:", e);
        }
    }

    /**
     * Fixed factor of 8 dots per mm; printBitmap and its dot fields use the same literal 8
     * directly.
     */
    public int getDotsPerMm() {
        return 8;
    }

    /**
     * Height in mm used by getLabelHeightDot when LabelInfo reports exactly 0.
     */
    public float getDefaultLabelHeight() {
        return 100;
    }

    @Override
    public void connect(PrinterManager.ConnectCallback callback) {
        // Every outcome is reported only through the callback, so a null callback makes the call
        // do nothing.
        if (callback == null) {
            return;
        }
        if (this.adapter == null) {
            this.adapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Code -11 covers both a missing adapter and Bluetooth being switched off.
        if (this.adapter == null || !this.adapter.isEnabled()) {
            Logger2.info(TAG, "当前设备蓝牙不可用");
            callback.onResult(new PrintResult<>(-11, context.getString(ConfigKeys.BLUETOOTH_UNAVAILABLE)));
            return;
        }

        // Only devices that are already bonded are considered; no discovery is started.
        Set<BluetoothDevice> pairedDevices = this.adapter.getBondedDevices();
        Set<BluetoothDevice> matchedDevices = this.filterPrinters(pairedDevices);
        int count = matchedDevices == null ? 0 : matchedDevices.size();

        if (count == 0) {
            Logger2.info(TAG, "当前无已配对的蓝牙设备");
            callback.onResult(new PrintResult<>(-12, context.getString(ConfigKeys.NO_PAIRED_DEVICE)));
            return;
        }

        Iterator<BluetoothDevice> iterator = matchedDevices.iterator();
        // Reset before the walk so that a connection left from an earlier call does not make
        // tryNextDevice report success at once.
        this.connected = false;
        this.connectedName = "";
        this.tryNextDevice(iterator, callback);
    }

    public final void tryNextDevice(Iterator<BluetoothDevice> iterator, PrinterManager.ConnectCallback callback) {
        // Recursion drives the walk: connectMatchingDevice calls back here on every path, so each
        // device adds stack depth. The callback fires once, when the iterator runs out or a device
        // has connected, with 0 on success or -10 otherwise.
        if (iterator.hasNext() && !this.connected) {
            BluetoothDevice device = iterator.next();
            String address = device.getAddress();
            String name = device.getName();
            // For iterators built by the callback form of connect, the class is non-null, because
            // filterPrinters kept only devices that passed isPrinterDevice.
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            Logger2.info(TAG, "尝试连接已配对的蓝牙设备: name:" + name + " address:" + address + " deviceClass:" + bluetoothClass.getDeviceClass());
            this.connectMatchingDevice(address, name, callback, iterator);
        } else {
            if (this.connected) {
                callback.onResult(new PrintResult<>(0));
            } else {
                callback.onResult(new PrintResult<>(-10, context.getString(ConfigKeys.PRINTER_NOT_CONNECTED)));
            }
        }
    }

    public final void connectMatchingDevice(String bluetoothAddress, String bluetoothName, PrinterManager.ConnectCallback callback, Iterator<BluetoothDevice> iterator) {
        // A device without an address is skipped and the walk goes on.
        if (TextUtils.isEmpty(bluetoothAddress)) {
            Logger2.info(TAG, "connectBluetoothPrinter bluetoothAddress is empty...");
            this.tryNextDevice(iterator, callback);
            return;
        }
        Logger2.debug(TAG, "bluetoothName: " + bluetoothName + " ,getPrinterName: " + PrinterManager.getPrinterName());
        // A device with a non-empty name is skipped unless the configured printer name is "GE" in
        // any case, or equals the device name ignoring case. For example, a configured "GE"
        // accepts any device, while a configured "ABC" rejects a device named "XYZ".
        if (!TextUtils.isEmpty(bluetoothName) && !"GE".equalsIgnoreCase(PrinterManager.getPrinterName()) &&
                !(bluetoothName.equalsIgnoreCase(PrinterManager.getPrinterName()))) {
            Logger2.info(TAG, "bluetoothName is not match...");
            this.tryNextDevice(iterator, callback);
            return;
        }
        // On success the flag is set before recursing, so the next tryNextDevice reports success
        // without trying further devices.
        if (this.connect(bluetoothAddress)) {
            Logger2.info(TAG, "connectBluetoothPrinter connect success...");
            this.connected = true;
            this.connectedName = bluetoothName;
        } else {
            Logger2.info(TAG, "connectBluetoothPrinter connect fail...");
            this.connected = false;
            this.connectedName = "";
        }
        this.tryNextDevice(iterator, callback);
    }

    @Override
    public void onDestroy() {
        this.release();
    }

    @Override
    public void print(boolean lastPage, Bitmap bitmap, LabelInfo labelInfo, PrinterManager.PrintCallback callback) {
        // Results go only to the callback, so a null callback skips printing entirely.
        if (callback == null) {
            return;
        }
        this.printBitmap(lastPage, bitmap, labelInfo, callback);
    }

    @Override
    public int getLabelWidthDots(LabelInfo labelInfo) {
        // Millimetres times 8, truncated after the multiply: 57.3 mm gives 458.4, so 458 dots.
        int ret = (int) (labelInfo.getLabelWidth() * this.getDotsPerMm());
        Logger2.info(TAG, "getBitmapWidth() bitmapWidth:" + ret);
        return ret;
    }

    @Override
    public String getDriverPrinterName() {
        return this.connectedName;
    }

    @Override
    public List<Bitmap> processBitmaps(List<Bitmap> bitmapList, LabelInfo labelInfo) {
        // The split height comes from getLabelHeightDot, so a LabelInfo height of 0 falls back to
        // the 100 mm default of 800 dots.
        int labelHeightDot = this.getLabelHeightDot(labelInfo);

        return ImageSplitter.splitImageListDefault(bitmapList, labelHeightDot);
    }

    public final int getLabelHeightDot(LabelInfo labelInfo) {
        int labelHeightDot = 0;
        float defaultLabelHeight = this.getDefaultLabelHeight();
        float labelHeight = labelInfo.getLabelHeight();
        // Only an exact 0.0 counts as equal here; -0.0 compares as less than 0 and takes the else
        // branch.
        int compareRet = Float.compare(labelHeight, 0);
        // 高度先取整再乘以每毫米点数
        if (compareRet == 0) {
            // The cast applies to the height before the multiply, so millimetre fractions are
            // dropped: 75.6 mm gives 75 * 8 = 600 dots, not 604.
            labelHeightDot = (int) defaultLabelHeight * this.getDotsPerMm();
        } else {
            labelHeightDot = (int) labelInfo.getLabelHeight() * this.getDotsPerMm();
        }
        return labelHeightDot;
    }

    /**
     * 将位图转换成XP打印机可支持的位图编码数据.
     *
     * @param bitmap 位图.
     * @return 编码后的数据
     */
    public final byte[] bitmapToBytes(Bitmap bitmap) {
        // Packs the bitmap into one bit per pixel, row by row, with each row padded to whole
        // bytes; a set bit marks a dark pixel, and the first pixel of each byte goes into its
        // highest bit.
        int bitmapWidth = bitmap.getWidth(); // 图像宽度
        int bitmapHeight = bitmap.getHeight(); // 图像高度
        try {
            int bytesWidth = 0; // 图像数据宽度
            // Rows round up to whole bytes: a 100-pixel row needs 12 full bytes plus one for the
            // last 4 pixels, 13 bytes in all.
            if (bitmapWidth % 8 == 0) {
                bytesWidth = bitmapWidth / 8;
            } else {
                bytesWidth = (bitmapWidth / 8) + 1;
            }
            byte[] bitmapBits = new byte[bytesWidth * bitmapHeight]; // 位图的位数组
            for (int i = 0; i < bytesWidth * bitmapHeight; i++) {
                bitmapBits[i] = 0;
            }
            for (int y = 0; y < bitmapHeight; y++) {
                // One row of ARGB pixels is read per pass, so besides the output only one row is
                // held at a time.
                int[] pixels = new int[bitmapWidth];
                bitmap.getPixels(pixels, 0, bitmapWidth, 0, y, bitmapWidth, 1);
                int bitPos = 0;
                int arrayPos = 0;
                for (int i = 0; i < bitmapWidth; i++) {
                    // bitPos runs from 1 to 8 within the current byte; on the ninth pixel it wraps
                    // to 1 and arrayPos moves on, so pixel 8 of a row lands in byte 1 with mask
                    // 0x80.
                    bitPos++;
                    // 像素颜色数组
                    int pixelColor = pixels[i];
                    if (bitPos > 8) {
                        bitPos = 1;
                        arrayPos += 1;
                    }
                    int byteIndex = arrayPos + y * bytesWidth;
                    // Only exact opaque white leaves its bit clear. Any other value is averaged
                    // over red, green and blue without regard to alpha, and an average below 128
                    // sets the bit: (100,100,100) sets it, (200,200,200) does not.
                    if (pixelColor == Color.WHITE) {
                    } else {
                        pixelColor = (Color.red(pixelColor) + Color.green(pixelColor) + Color.blue(pixelColor)) / 3; // 取中间值
                        int bitFlag = 1 << (8 - bitPos); // 位标记
                        if (pixelColor < 128) {
                            bitmapBits[byteIndex] |= bitFlag; // 有效编码位
                        }
                    }
                }
            }
            // An exception in the loop returns null, which drawImage turns into a failed print.
            return bitmapBits;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void printBitmap(boolean lastPage, Bitmap bitmap, LabelInfo labelInfo, PrinterManager.PrintCallback callback) {
        // A null bitmap is reported as -24 and nothing is sent.
        if (bitmap == null) {
            callback.onResult(new PrintResult<>(-24, context.getString(ConfigKeys.EMPTY_BITMAP)));
            return;
        }
        try {
            int delayTime = 3000; // 多次打印延迟时间

            // Dimensions use 8 dots per mm and truncate: 100 mm wide gives 800 dots. The vertical
            // gap is doubled before scaling, so 2 mm gives 32 dots.
            this.labelPrintWidthDot = (int) (labelInfo.getLabelWidth() * 8); // 标签图像宽度Dot
            this.labelPrintHeightDot = (int) (labelInfo.getLabelHeight() * 8); // 车签高度
            this.labelPrintGapDot = (int) (labelInfo.getLabelVerticalGap() * 2 * 8); // Gap
            Logger2.info(TAG, "mLabelPrintWidthDot:" + this.labelPrintWidthDot
                    + " mLabelPrintHeightDot:" + this.labelPrintHeightDot
                    + " mLabelPrintGapDot:" + this.labelPrintGapDot);
            Logger2.info(TAG, "bitmap.getWidth():" + bitmap.getWidth() + " bitmap.getHeight():" + bitmap.getHeight());

            // Landscape is forced for every page, and drawImage writes it as ^POI.
            this.setOrientation(ORIENTATION_LANDSCAPE);
            this.setLabelSize(this.labelPrintWidthDot, this.labelPrintHeightDot, this.labelPrintGapDot);
            // An exact zero gap selects continuous media; any other value, including a negative
            // one, selects gap media.
            if (Float.compare(labelInfo.getLabelVerticalGap(), 0) == 0) {
                this.setPaperType(PAPER_TYPE_CONTINUE);
                Logger2.info(TAG, "paperType:LabelPrinter.PAPER_TYPE_CONTINUE");
            } else {
                this.setPaperType(PAPER_TYPE_GAP);
                Logger2.info(TAG, "paperType:LabelPrinter.PAPER_TYPE_GAP");
            }
            //打印浓度
            int density = labelInfo.getDensity();
            // Densities outside 0 to 15 fall back to 5 before reaching ^MD.
            if (density < 0 || density > 15) {
                density = 5;
            }
            this.setDensity(density);

            // The offsets are reset, but the image position comes only from the 0,0 passed to
            // drawImage.
            this.printOffsetX = 0;
            this.printOffsetY = 0;

            // drawImage already writes to the socket, so the data is sent whether or not printing
            // is enabled; the flag below only changes how the result is reported.
            boolean result = this.drawImage(0, 0, bitmap);
            // With printing disabled, success is reported only for the last page, after a 50 ms
            // pause; earlier pages get no callback, while a failure on any page is reported at
            // once.
            if (!PrinterManager.isPrintEnabled()) { // 如果未启用真实打印
                if (result) {
                    Logger2.info(TAG, "print result...");
                    if (lastPage) {
                        Thread.sleep(50);
                        Logger2.info(TAG, "print result success");
                        callback.onResult(new PrintResult<>(1));
                    }
                } else {
                    Logger2.info(TAG, "print result fail");
                    callback.onResult(new PrintResult<>(-25, context.getString(ConfigKeys.PRINT_FAILED)));
                }
                return;
            }
            // With printing enabled, each successful page reports 1, and the last page first waits
            // 3 seconds on the calling thread.
            if (result) {
                Logger2.info(TAG, "print  OnSucceed...");
                if (lastPage) {
                    Thread.sleep(delayTime);
                }
                callback.onResult(new PrintResult<>(1));
            } else {
                Logger2.info(TAG, "print  OnFailed...");
                callback.onResult(new PrintResult<>(-25, context.getString(ConfigKeys.PRINT_FAILED)));
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, becomes -25 with a message built from
            // the throwable.
            Logger2.info(TAG, "print  OnFailed...");
            String errorMsg = MediaFiles.describeThrowable(ex);
            callback.onResult(new PrintResult<>(-25, errorMsg));
        }
    }

    /**
     * 使用压缩过的位图打印.
     *
     * @param startX 打印起始X坐标;
     * @param startY 打印起始Y坐标;
     * @param bitmap 要打印的位图
     * @return true, 如果打印成功
     */
    public final boolean drawImage(int startX, int startY, Bitmap bitmap) {
        // Null from bitmapToBytes means the conversion failed, and nothing is written.
        byte[] data = this.bitmapToBytes(bitmap);
        if (data == null) {
            return false;
        }

        int imageBufferSize = data.length;
        Logger2.info(TAG, "DrawImgCompress() imageBufferSize:"
                + imageBufferSize * 1.0 / 1024 / 1024 + "M");
        int bitmapWidth = bitmap.getWidth();
        // Bytes per row, using the same round-up as bitmapToBytes, so it matches the row padding
        // in the data.
        int imageWidth = bitmapWidth % 8 == 0 ? bitmapWidth / 8
                : bitmapWidth / 8 + 1;

        byte[] compressedData = DeflateCompressor.compress(data);
        // NO_WRAP keeps the Base64 payload free of line breaks, so it stays on the single ^GFA
        // line.
        String base64Data = Base64.encodeToString(compressedData, Base64.NO_WRAP);

        // 1.初始化变量
        StringBuilder sb = this.commandBuilder;
        if (sb == null) {
            sb = this.commandBuilder = new StringBuilder();
        }
        sb.setLength(0);
        // The media line is written before ^XA; continuous media still emits a GAP line, with both
        // sizes set to zero.
        if (this.paperType == PAPER_TYPE_GAP) {
            sb.append(String.format("GAP %d dot,%d dot\n",
                    this.gapDots, 0));
        } else if (this.paperType == PAPER_TYPE_BLINE) {
            sb.append(String.format("BLINE %d dot,%d dots\n",
                    this.gapDots, 0));
        } else if (this.paperType == PAPER_TYPE_CONTINUE) {
            sb.append(String.format("GAP %d dot,%d dot\n",
                    0, 0));
        }
        // 2.开始格式化打印
        sb.append("^XA\n");

        // 打印浓度 0-15
        sb.append(String.format("^MD%d\n", this.mediaDensity));

        // 设置打印方向
        if (this.orientation == ORIENTATION_PORTRAIT) {
            // Portrait maps to N and landscape to I; setOrientation stores only these two values,
            // so one ^PO line is always written.
            sb.append(String.format("^PO%s\n", "N"));
        } else if (this.orientation == ORIENTATION_LANDSCAPE) {
			sb.append(String.format("^PO%s\n", "I"));
        }

        // 设置标签的宽度
        sb.append(String.format("^PW%d\n", this.printWidthDots));
        // 标签的长度
        sb.append(String.format("^LL%d\n", this.printLengthDots));

        // 设置标签的类型;
        // Y-间隙纸、M-黑标纸、N-连续纸
        if (this.paperType == PAPER_TYPE_GAP) {
            sb.append(String.format("^MN%s\n", "Y"));
        } else if (this.paperType == PAPER_TYPE_BLINE) {
            sb.append(String.format("^MN%s\n", "M"));
        } else if (this.paperType == PAPER_TYPE_CONTINUE) {
            sb.append(String.format("^MN%s\n", "N"));
        }

        // The field origin comes from the arguments; printBitmap always passes 0,0.
        sb.append(String.format("^FO%d,%d\n", startX, startY));
        // Both size fields carry the uncompressed byte count and the third the bytes per row,
        // while the payload is the deflated data marked :Z64:.
        sb.append(String.format("^GFA,%d,%d,%d,:Z64:%s\n",
                imageBufferSize, imageBufferSize, imageWidth, base64Data));

        // 3.打印结束
        sb.append("^XZ\n");

        // 发送生成的指令文本
        byte[] bytes = sb.toString().getBytes();
        // getBytes uses the default charset, which works because every character here is ASCII:
        // digits, letters, command symbols and Base64.
        return this.writeData(bytes);
    }

    public final Set<BluetoothDevice> filterPrinters(Set<BluetoothDevice> deviceList) {
        // The same set is reused across calls and cleared first, so results from an earlier call
        // do not carry over.
        if (matchedDevices == null) {
            this.matchedDevices = new HashSet<>();
        }
        matchedDevices.clear();

        // A null device set yields the emptied set rather than an exception.
        Iterator<BluetoothDevice> iterator = deviceList == null ? null : deviceList.iterator();
        if (iterator == null) {
            return this.matchedDevices;
        }

        while (iterator.hasNext()) {
            BluetoothDevice bluetoothDevice = iterator.next();
            if (!isPrinterDevice(bluetoothDevice)) {
                continue;
            }
            // Besides the class check, the name must equal a fixed model string ignoring case, so
            // a device whose name is null is dropped.
            if (!"XP-420B".equalsIgnoreCase(bluetoothDevice.getName())) {
                continue;
            }

            this.matchedDevices.add(bluetoothDevice);
        }
        return this.matchedDevices;
    }

    public final void setOrientation(int orientationType) {
        // Values other than 0 and 1 fall back to portrait.
        if (orientationType == 0) {
            this.orientation = ORIENTATION_PORTRAIT;
        } else if (orientationType == 1) {
            this.orientation = ORIENTATION_LANDSCAPE;
        } else {
            this.orientation = ORIENTATION_PORTRAIT;
        }
    }

    public final void setDensity(int density) {
        // No range check here; printBitmap clamps the value to 0 to 15 before calling.
        this.mediaDensity = density;
    }

    public final void setLabelSize(int labelWidth, int labelHeight, int labelVerticalGap) {
        // Values are taken as dots; printBitmap converts from millimetres first.
        this.printWidthDots = labelWidth;
        this.printLengthDots = labelHeight;
        this.gapDots = labelVerticalGap;
    }

    public final void setPaperType(int paperType) {
        if (paperType == PAPER_TYPE_GAP) {
            this.paperType = PAPER_TYPE_GAP;
        } else if (paperType == PAPER_TYPE_BLINE) {
            this.paperType = PAPER_TYPE_BLINE;
        } else if (paperType == PAPER_TYPE_CONTINUE) {
            this.paperType = PAPER_TYPE_CONTINUE;
        } else {
            // Unknown types fall back to gap media.
            this.paperType = PAPER_TYPE_GAP;
        }
    }

    /**
     * 以每次10K为单位向底层写入数据
     *
     * @param bytes 要写入的数据
     * @return true, 写入成功
     */
    public final boolean writeData(byte[] bytes) {
        // Copies the input into 10000-byte chunks, writing and flushing each in turn. For example,
        // 25000 bytes go out as two full chunks of 10000 and a final chunk of 5000. An empty array
        // writes nothing and returns true if a stream is open.
        byte[] writeData;
        int length = bytes.length;
        int dataCount = 10000;
        int count = length / dataCount; // 数据包数量
        try {
            // With no open stream, after a failed connect or after release, nothing is written.
            if (this.outStream == null) {
                return false;
            }
            // 把整数部分写入printer
            writeData = new byte[dataCount];
            for (int counter = 0; counter < count; counter++) {
                int tmp = 0;
                for (tmp = counter * dataCount; tmp < (counter + 1) * dataCount; tmp++) {
                    writeData[tmp % dataCount] = bytes[tmp];
                }
                this.outStream.write(writeData, 0, writeData.length);
                this.outStream.flush();
            }
            if (length % dataCount != 0) {
                // 将剩下的数据写入printer
                writeData = new byte[bytes.length - count * dataCount];
                for (int counter = (count * dataCount); counter < bytes.length; counter++) {
                    writeData[counter - (count * dataCount)] = bytes[counter];
                }
                this.outStream.write(writeData, 0, writeData.length);
                this.outStream.flush();
            }
            // An IOException part way through returns false, though earlier chunks may already
            // have reached the printer.
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "writeData() error:", e);
        }
        return false;
    }

    @Override
    public Executor getExecutor() {
        // Gives callers the single-thread executor created with the instance.
        return executor;
    }
}

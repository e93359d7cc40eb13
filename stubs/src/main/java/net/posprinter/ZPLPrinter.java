package net.posprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;

import java.nio.charset.StandardCharsets;

/** Stand-in (see POSConnect): builds ZPL and sends it over the connection. */
public class ZPLPrinter {

    private final IDeviceConnection connection;
    private final StringBuilder label = new StringBuilder();

    public ZPLPrinter(IDeviceConnection connection) {
        this.connection = connection;
    }

    public ZPLPrinter addStart() {
        label.setLength(0);
        label.append("^XA");
        return this;
    }

    public ZPLPrinter setPrinterWidth(int dots) {
        label.append("^PW").append(dots);
        return this;
    }

    public ZPLPrinter setLabelLength(int dots) {
        label.append("^LL").append(dots);
        return this;
    }

    public ZPLPrinter setPrintOrientation(String orientation) {
        label.append("^PO").append(orientation);
        return this;
    }

    /** ^GFA graphic field, one bit a dot (1 prints black), scaled to width dots. */
    public ZPLPrinter addBitmap(int x, int y, Bitmap bitmap, int width, AlgorithmType type) {
        Bitmap bmp = width > 0 && width != bitmap.getWidth()
                ? Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), false)
                : bitmap;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int rowBytes = (w + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < h; row++) {
            for (int b = 0; b < rowBytes; b++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < w) {
                        int c = bmp.getPixel(col, row);
                        int lum = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && lum < 128) {
                            v |= 0x80 >> bit;
                        }
                    }
                }
                hex.append(String.format("%02X", v));
            }
        }
        label.append("^FO").append(x).append(',').append(y)
                .append("^GFA,").append(rowBytes * h).append(',').append(rowBytes * h).append(',').append(rowBytes)
                .append(',').append(hex).append("^FS");
        return this;
    }

    public ZPLPrinter addEnd() {
        label.append("^XZ");
        try {
            connection.send(label.toString().getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Asks ~HS and hands the reply byte (-1 with none) to the callback. */
    public void printerStatus(IStatusCallback callback) {
        int status;
        try {
            connection.send("~HS".getBytes(StandardCharsets.US_ASCII));
            status = connection.read(1000);
        } catch (Exception e) {
            status = -1;
        }
        callback.receive(status);
    }
}

/*
 * Decodes barcodes from an Android Bitmap with ZXing and keeps a set of prebuilt decode-hint maps,
 * each limiting which symbologies the reader will try. A static initializer fills every map once,
 * when the class loads, and each map also turns on TRY_HARDER and sets UTF-8 as the character set.
 * decodeBitmap copies the bitmap's pixels into a luminance source and runs a MultiFormatReader
 * over it with allHints. When that first pass throws, it tries a second binarizer on the same
 * source.
 */
package barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

public class BarcodeDecoder {

    /**
     * Covers all 17 formats added below, and it is the map decodeBitmap passes to the reader on
     * both passes.
     */
    public static final Map<DecodeHintType, Object> allHints;
    /**
     * Lists 13 formats, PDF_417 among them, and none of AZTEC, DATA_MATRIX, MAXICODE or QR_CODE.
     */
    public static final Map<DecodeHintType, Object> linearHints;
    /**
     * Restricted to the four formats AZTEC, DATA_MATRIX, MAXICODE and QR_CODE.
     */
    public static final Map<DecodeHintType, Object> matrixHints;
    /**
     * qrHints, code128Hints and ean13Hints each name one format in an immutable singleton list, so
     * a reader given one of them tries only that symbology.
     */
    public static final Map<DecodeHintType, Object> qrHints;
    public static final Map<DecodeHintType, Object> code128Hints;
    public static final Map<DecodeHintType, Object> ean13Hints;
    /**
     * Tries QR_CODE, UPC_A, EAN_13 and CODE_128 only.
     */
    public static final Map<DecodeHintType, Object> mixedHints;

    static {
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        allHints = new EnumMap<>(DecodeHintType.class);
        allHints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        // TRY_HARDER makes ZXing spend more time searching the image, trading speed for a better
        // chance of finding a code.
        allHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // CHARACTER_SET tells ZXing which encoding to assume for byte data when the symbol does
        // not declare one, and every map below sets the same value.
        allHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        linearHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> linearFormats = new ArrayList<>();
        linearFormats.add(BarcodeFormat.CODABAR);
        linearFormats.add(BarcodeFormat.CODE_39);
        linearFormats.add(BarcodeFormat.CODE_93);
        linearFormats.add(BarcodeFormat.CODE_128);
        linearFormats.add(BarcodeFormat.EAN_8);
        linearFormats.add(BarcodeFormat.EAN_13);
        linearFormats.add(BarcodeFormat.ITF);
        linearFormats.add(BarcodeFormat.PDF_417);
        linearFormats.add(BarcodeFormat.RSS_14);
        linearFormats.add(BarcodeFormat.RSS_EXPANDED);
        linearFormats.add(BarcodeFormat.UPC_A);
        linearFormats.add(BarcodeFormat.UPC_E);
        linearFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        linearHints.put(DecodeHintType.POSSIBLE_FORMATS, linearFormats);
        linearHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        linearHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        matrixHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> matrixFormats = new ArrayList<>();
        matrixFormats.add(BarcodeFormat.AZTEC);
        matrixFormats.add(BarcodeFormat.DATA_MATRIX);
        matrixFormats.add(BarcodeFormat.MAXICODE);
        matrixFormats.add(BarcodeFormat.QR_CODE);
        matrixHints.put(DecodeHintType.POSSIBLE_FORMATS, matrixFormats);
        matrixHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        matrixHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        qrHints = new EnumMap<>(DecodeHintType.class);
        qrHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        qrHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        qrHints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        code128Hints = new EnumMap<>(DecodeHintType.class);
        code128Hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.CODE_128));
        code128Hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        code128Hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        ean13Hints = new EnumMap<>(DecodeHintType.class);
        ean13Hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.EAN_13));
        ean13Hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ean13Hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        mixedHints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> mixedFormats = new ArrayList<>();
        mixedFormats.add(BarcodeFormat.QR_CODE);
        mixedFormats.add(BarcodeFormat.UPC_A);
        mixedFormats.add(BarcodeFormat.EAN_13);
        mixedFormats.add(BarcodeFormat.CODE_128);
        mixedHints.put(DecodeHintType.POSSIBLE_FORMATS, mixedFormats);
        mixedHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mixedHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Returns the decoded text, or null when no code is found or any step throws. It tries an
     * HybridBinarizer over the pixels first and then a GlobalHistogramBinarizer, both over the same pixels.
     */
    public static String decodeBitmap(Bitmap bitmap) {

        Result result = null;
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Needs one int per pixel, so a 4000 x 3000 bitmap needs 12,000,000 entries, about 48
            // MB.
            int size = width * height;
            int[] pixels = new int[size];
            // Copies ARGB pixels with a stride equal to width, so row y starts at index y * width.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // RGBLuminanceSource reduces each ARGB pixel to a single grey level, which the
            // binarizers then threshold.
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixels);
            source = rgbLuminanceSource;
            // HybridBinarizer thresholds the image block by block, which copes with uneven
            // lighting, and it is tried first.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            try {
                // decode throws, for example a NotFoundException, instead of returning null when
                // nothing is found, so a miss lands in the catch below.
                result = multiFormatReader.decode(binaryBitmap, allHints);
            } catch (Exception e) {
                e.printStackTrace();
                // Retry the same pixels with the other binarizer
                if (null != source) {
                    // GlobalHistogramBinarizer picks one threshold for the whole image, which can
                    // succeed where the local method failed, and the retry uses a fresh reader.
                    BinaryBitmap retryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    MultiFormatReader retryReader = new MultiFormatReader();
                    try {
                        // If this pass also fails, result stays null and the method returns null.
                        result = retryReader.decode(retryBitmap, allHints);
                    } catch (Throwable retryError) {
                        retryError.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            // Reached when reading the bitmap or building the source throws, for example with a
            // null bitmap.
            e.printStackTrace();
            return null;
        }

        // result is null only when both decode passes threw.
        if (null != result) {
            return result.getText();
        }
        return null;
    }
}

/*
 * Lets Robolectric tests open PDFs through PdfRenderer. The constructor reads the whole file
 * descriptor as text, takes the page size from the first "/MediaBox [0 0 w h]" and collects every
 * "x y w h re f" filled rectangle in content order. Every renderer reports a single page. openPage
 * builds a Page whose shadow links back to this renderer's shadow, so getWidth, getHeight and
 * render all read the parsed size and rectangles. render paints the bitmap white, then fills each
 * rectangle black, scaled to the bitmap width and flipped from PDF's bottom-left origin to the
 * bitmap's top-left one.
 */
package app.print;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's PDF renderer (pdfium, native, not in Robolectric): it reads the page
 * size from the MediaBox and fills the "x y w h re f" rectangles of the content, which is all the
 * backend stand-in's labels draw.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * Page size in PDF units, set once in the constructor and read by every page shadow.
     */
    float width;
    float height;
    /**
     * Each entry is {x, y, w, h} in PDF units, with y measured up from the bottom edge of the
     * page.
     */
    final List<float[]> rects = new ArrayList<>();

    /**
     * openPage hands this to the Page constructor so the page can find this shadow again.
     */
    @RealObject
    PdfRenderer real;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        // ISO-8859-1 maps each byte to exactly one char, so binary stream bytes don't break
        // decoding and the ASCII operators stay matchable.
        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        Matcher box = Pattern.compile("/MediaBox \\[0 0 ([\\d.]+) ([\\d.]+)\\]").matcher(pdf);
        if (!box.find()) {
            throw new java.io.IOException("not a PDF");
        }
        width = Float.parseFloat(box.group(1));
        height = Float.parseFloat(box.group(2));
        // For example, "10 20 30 5 re f" adds {10, 20, 30, 5}; the pattern only takes digits and
        // dots, so a rectangle with a negative number is never collected.
        Matcher re = Pattern.compile("([\\d.]+) ([\\d.]+) ([\\d.]+) ([\\d.]+) re f").matcher(pdf);
        while (re.find()) {
            rects.add(new float[]{Float.parseFloat(re.group(1)), Float.parseFloat(re.group(2)),
                    Float.parseFloat(re.group(3)), Float.parseFloat(re.group(4))});
        }
    }

    @Implementation
    protected int getPageCount() {
        return 1;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Robolectric runs the shadowed Page constructor below with (real, index); the index is
        // never checked against the page count.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class},
                new Object[]{real, index});
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        ShadowPdfRenderer doc;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // The page shadow keeps the renderer's shadow and reads its width, height and rects
            // directly.
            doc = Shadow.extract(renderer);
        }

        @Implementation
        protected int getWidth() {
            return Math.round(doc.width);
        }

        @Implementation
        protected int getHeight() {
            return Math.round(doc.height);
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            // One factor scales both axes. For example, a 612-pixel-wide bitmap and a 306-wide
            // page give scale 2. The clip, transform and mode arguments are not used.
            float scale = bitmap.getWidth() / doc.width;
            bitmap.eraseColor(Color.WHITE);
            for (float[] r : doc.rects) {
                // This flips y to a top-based row. With page height 100, a rectangle at y 10 with
                // h 20 and scale 2 gives top = (100 - 10 - 20) * 2 = 140, so it fills rows 140 to
                // 179.
                int top = Math.round((doc.height - r[1] - r[3]) * scale);
                // Rows are clamped to [0, bitmap height), so rectangles that run past the top or
                // bottom edge are cut off.
                for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), top + Math.round(r[3] * scale)); y++) {
                    // Columns are clamped only at the right edge; the start is round(x * scale).
                    for (int x = Math.round(r[0] * scale); x < Math.min(bitmap.getWidth(), Math.round((r[0] + r[2]) * scale)); x++) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }

        @Implementation
        protected void close() {
        }
    }
}

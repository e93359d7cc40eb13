package app.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the offline packages and pickers.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * Deletes a file or a whole directory; false when something stayed.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return dir.delete();
    }

    public static boolean dirExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * A cached download counts when it is a non-empty file.
     */
    public static boolean isCacheValid(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * The text after the last dot of the last path segment, without the dot; "" when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The folder with this name in the app's files folder, made when missing.
     */
    public static File getOrCreateDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        ensureDirectory(dir);
        return dir;
    }

    /**
     * Renders the pages fromPage..toPage (inclusive, clipped to the document) of a PDF on white,
     * each scaled to the given width; pages without a size are skipped.
     */
    public static List<Bitmap> pdfToBitmaps(File pdf, int width, int fromPage, int toPage) throws IOException {
        List<Bitmap> bitmaps = new ArrayList<>();
        // The renderer owns the descriptor and closes it.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))) {
            int last = Math.min(toPage, renderer.getPageCount() - 1);
            for (int i = Math.max(fromPage, 0); i <= last; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    if (page.getWidth() <= 0 || page.getHeight() <= 0) {
                        continue;
                    }
                    int height = (int) (page.getHeight() * (width * 1.0f / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    bitmaps.add(bitmap);
                }
            }
        }
        return bitmaps;
    }
}

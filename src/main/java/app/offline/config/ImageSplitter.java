/*
 * Cuts each bitmap into horizontal strips of a fixed height and can scale the strips. splitImage
 * does the slicing. splitImageList runs it on every non-null bitmap in a list and joins the strips
 * in input order. splitImageListDefault calls splitImageList with scaling turned off.
 */
package app.offline.config;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import logcore.Logger2;

public class ImageSplitter {

    /**
     * 按照高度将bitmap分割成多个小图
     *
     * @param rawBitmap     待分割的bitmap
     * @param perPartHeight 每一块的高度
     * @param scaleX        需要缩放的比例；<=0说明不需要缩放；
     * @param scaleY        需要缩放的比例；<=0说明不需要缩放；
     * @return ArrayList<Bitmap>
     */
    public static ArrayList<Bitmap> splitImage(Bitmap rawBitmap, int perPartHeight, float scaleX, float scaleY) {
        int rawBitmapWidth = rawBitmap.getWidth();
        int rawBitmapHeight = rawBitmap.getHeight();
        Logger2.info("REACT_BUSINESS_TAG", "splitImage() " + "rawBitmapWidth=" + rawBitmapWidth
                + ",rawBitmapHeight=" + rawBitmapHeight
                + ",perPartHeight=" + perPartHeight
                + ",scaleX=" + scaleX
                + ",scaleY=" + scaleY);
        //计算需要生成多少图片
        int rows = (rawBitmapHeight % perPartHeight == 0) ? (rawBitmapHeight / perPartHeight) : (rawBitmapHeight / perPartHeight + 1);
        // rows is the height divided by perPartHeight, rounded up: 2500 with 1000 per part gives 2
        // remainder 500, so 3. perPartHeight must be positive, or the modulo throws
        // ArithmeticException.
        ArrayList<Bitmap> resultBitmapList = new ArrayList<>(rows);
        Matrix matrix = null;
        // Scaling applies only when both factors are positive; otherwise matrix stays null.
        if (scaleX > 0 && scaleY > 0) {
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
        }
        // When there is one part and no scaling, the list holds rawBitmap itself, not a copy.
        if (rows == 1) {
            //刚好只需要一页
            resultBitmapList.add(matrix == null ? rawBitmap
                    : Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmapWidth, rawBitmapHeight, matrix, false));
        } else {
            //需要分割成多个bitmap
            for (int i = 0; i < rows; i++) {
                int subBitmapStartY = i * perPartHeight;
                // For 2500 with 1000 per part, strips start at 0, 1000 and 2000 with heights 1000,
                // 1000 and 500, so the last strip never reads past the bottom.
                int subBitmapHeight = ((rawBitmapHeight - subBitmapStartY) > perPartHeight) ? perPartHeight : (rawBitmapHeight - subBitmapStartY);
                Bitmap subBitmap = Bitmap.createBitmap(rawBitmap, 0, subBitmapStartY, rawBitmapWidth, subBitmapHeight, matrix, false);
                resultBitmapList.add(subBitmap);
            }
        }
        Logger2.info("REACT_BUSINESS_TAG", "splitImage() 单张bitmap"
                + "分割成了 " + resultBitmapList.size() + " 张小Bitmap");
        return resultBitmapList;
    }

    public static ArrayList<Bitmap> splitImageList(List<Bitmap> rawBitmaps, int perPartHeight, float scaleX, float scaleY) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // A null list gives an empty result, and null elements are skipped.
        int size = rawBitmaps == null ? 0 : rawBitmaps.size();
        for (int i = 0; i < size; i++) {
            Bitmap rawBitmap = rawBitmaps.get(i);
            if (rawBitmap != null) {
                ArrayList<Bitmap> subBitmaps = splitImage(rawBitmap, perPartHeight, scaleX, scaleY);
                bitmaps.addAll(subBitmaps);
            }
        }
        return bitmaps;
    }

    public static ArrayList<Bitmap> splitImageListDefault(List<Bitmap> rawBitmaps, int perPartHeight) {
        // Scales of 0 keep matrix null in splitImage, so strips keep their original size.
        return splitImageList(rawBitmaps, perPartHeight, 0, 0);
    }
}

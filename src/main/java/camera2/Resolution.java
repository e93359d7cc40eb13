/*
 * Holds a mutable width and height with value equality, hashing and area-based ordering.
 */
package camera2;

import androidx.annotation.NonNull;

/**
 * width/height 与 android.hardware.Camera.Size 一致：width 表示宽度(像素)，height 表示高度
 */
public class Resolution implements Comparable<Resolution> {

  public int width;
  public int height;

  public Resolution(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    if (obj instanceof Resolution) {
      Resolution another = (Resolution) obj;
      return this.width == another.width &&
          this.height == another.height;
    } else {
      return false;
    }
  }

  @Override
  public int compareTo(@NonNull Resolution other) {
    // Orders by pixel area, so a TreeSet treats two sizes of equal area as duplicates; for
    // example, 1920x1080 against 1280x720 gives 2073600 - 921600 = 1152000, placing the larger
    // size after the smaller.
    return width * height - other.width * other.height;
  }

  @Override
  public int hashCode() {
    // Rotates width by 16 bits and XORs in height; for example, 1920x1080 gives 1920 << 16 =
    // 125829120, and XOR 1080 gives 125830200.
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
  }

  public int getHeight() {
    return height;
  }

  @NonNull
  @Override
  public String toString() {
    return width + "x" + height;
  }

  public int getWidth() {
    return width;
  }
}

/*
 * Both sides are divided by their greatest common divisor when the ratio is made, so equals,
 * hashCode and matches always compare reduced pairs.
 */
package camera2;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A width:height ratio in lowest terms (1920x1080 and 16:9 are the same ratio). Serializable, as
 * CameraConfig2 travels in intents.
 */
public class AspectRatio implements Serializable {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int divisor = gcd(x, y);
        return new AspectRatio(x / divisor, y / divisor);
    }

    /**
     * Euclid's algorithm: for 1920 and 1080, b runs 840, 240, 120, 0 and a ends at 120, so
     * of(1920, 1080) becomes 16:9. Two zeros give 1, so the division in of does not fail.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a == 0 ? 1 : a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Whether the size has exactly this ratio. */
    public boolean matches(Resolution size) {
        // The size is reduced the same way before comparing, so 1280x720 matches 16:9 while
        // 1280x721 does not.
        int divisor = gcd(size.getWidth(), size.getHeight());
        return x == size.getWidth() / divisor && y == size.getHeight() / divisor;
    }

    public float toFloat() {
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        // The halves of x are swapped before the XOR with y, so 16:9 and 9:16 give different
        // hashes.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @NonNull
    @Override
    public String toString() {
        return x + ":" + y;
    }
}

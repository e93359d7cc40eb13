/*
 * Describes one animation segment from startValue to endValue between two frames, and maps those
 * frames onto the owning composition's 0–1 progress scale. The progress getters compute that range
 * on first use and cache it. containsProgress uses the range to test whether a progress falls in
 * this segment. The float and int getters unbox the generic values once and cache them behind
 * sentinels. A keyframe built from one value has no composition, so its range is fixed at 0 to 1.
 */
package anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import lottie.Composition;

public class Keyframe<T> {
    @Nullable
    public final Composition composition;

    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;

    @Nullable
    public final Interpolator interpolator;

    public final float startFrame;
    @Nullable
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress not yet computed; it is the smallest positive float, so a
     * real result of 0 is still cached.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    // Sentinel values mark values that are not cached yet.
    public float startFloatValue = -3.9876458E06F;
    public float endFloatValue = -3.9876458E06F;
    public int startIntValue = 784923401;
    public int endIntValue = 784923401;


    public Keyframe(Composition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * With no composition the progress getters return 0 and 1 directly, and the null interpolator
     * makes isHold true.
     */
    public Keyframe(T value) {
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Adds the keyframe's length, as a fraction of the composition, to the start progress. E.g.
     * startFrame 25, endFrame 50 and a 100-frame composition starting at 0 give 0.25 + 25/100 =
     * 0.5. A null endFrame runs the keyframe to 1.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float keyframeDuration = endFrame - startFrame;
                float durationFrames = composition.getDurationFrames();
                endProgress = startProgress + (keyframeDuration / durationFrames);
            }
        }
        return endProgress;
    }

    /**
     * Subtracts the composition's first frame before dividing: composition start 10, startFrame 35
     * and 100 frames give 0.25.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            float startFrameNorm = startFrame - composition.getStartFrame();
            float durationFrames = composition.getDurationFrames();
            startProgress = startFrameNorm / durationFrames;
        }
        return startProgress;
    }

    /**
     * Half-open test, so a progress equal to the end belongs to the next keyframe, and a static
     * keyframe does not contain 1.
     */
    public boolean containsProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * The cast unboxes, so a null startValue throws NullPointerException and a non-Float one
     * throws ClassCastException; the other three getters behave the same way.
     */
    public float getStartFloatValue() {
        if (startFloatValue == -3.9876458E06F) {
            startFloatValue = ((Float)startValue);
        }
        return startFloatValue;
    }

    public float getEndFloatValue() {
        if (endFloatValue == -3.9876458E06F) {
            endFloatValue = ((Float) endValue);
        }
        return endFloatValue;
    }

    public int getStartIntValue() {
        if (startIntValue == 784923401) {
            startIntValue = ((Integer)startValue);
        }
        return startIntValue;
    }

    public int getEndIntValue() {
        if (endIntValue == 784923401) {
            endIntValue = ((Integer) endValue);
        }
        return endIntValue;
    }

    public boolean isHold() {
        return interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}

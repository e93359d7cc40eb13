/*
 * Supplies an animated value. getValue loads the frame arguments into one shared Frame and hands
 * it to computeValue, which here returns the fixed value untouched; overriding computeValue lets a
 * subclass derive the value from the frame.
 */
package anim.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import animator.BaseAnimation;

public class ValueAnimation<T> {
    @Nullable
    public BaseAnimation<?, ?> animation;

    @Nullable
    public T value;

    // This object is reused
    public final Frame<T> frame = new Frame<>();

    public ValueAnimation(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float scaledKeyframeProgress, float overallProgress) {
        return computeValue(frame.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, scaledKeyframeProgress, overallProgress));
    }

    @Nullable
    public T computeValue(Frame<T> keyframe) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseAnimation<?, ?> animation) {
        this.animation = animation;
    }
}

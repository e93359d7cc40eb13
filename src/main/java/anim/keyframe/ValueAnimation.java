/*
 * Holds either a fixed value or, in a subclass that overrides computeValue, a value worked out per
 * frame from keyframe data. getValue packs its seven arguments into the one shared frame object
 * and passes it to computeValue, which by default ignores it and returns the stored value.
 */
package anim.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueAnimation<T> {
    @Nullable
    public BaseKeyframeAnimation<?, ?> animation;

    @Nullable
    public T value;

    // This object is reused
    public final LottieFrameInfo<T> frame = new LottieFrameInfo<>();

    public ValueAnimation(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float scaledKeyframeProgress, float overallProgress) {
        // Because frame is overwritten on every call, an override of computeValue must not keep
        // the frame object after it returns.
        return computeValue(frame.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, scaledKeyframeProgress, overallProgress));
    }

    @Nullable
    public T computeValue(LottieFrameInfo<T> keyframe) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}

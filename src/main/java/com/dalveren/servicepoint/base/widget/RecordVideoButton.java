/*
 * Draws a circular record control: a filled shape inside a stroked ring, with one progress arc per
 * recorded part of a MediaObject. Touch handling lets the platform detect click and long press.
 * performLongClick starts a shape animation and marks the long press, and lifting, cancelling or
 * sliding off ends it and tells the VideoButtonListener. The host drives the state with
 * startRecording, stopRecording, finishRecordingImmediately and reset, and calls refreshProgress
 * as recording advances. Two ValueAnimators built once in init are reused; each start swaps in
 * fresh end listeners that may chain narrow into scale or back. mediaObject and a positive
 * maxVideoTime must be set before progress is refreshed or drawn.
 */
package com.dalveren.servicepoint.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalveren.servicepoint.base.video.bean.MediaObject;

import app.core.DrawableRes2;

import java.util.ArrayList;

import logcore.Logger2;

public class RecordVideoButton extends View {

    /**
     * Half the view size, set in onSizeChanged; both rects are built around it.
     */
    public int centerX;
    public int centerY;
    public Paint progressPaint;
    public Paint progressEndPaint;
    public Paint circlePaint;
    public Paint fillPaint;
    public Paint ringPaint;
    public int outerRadius;
    public int innerRadiusNormal;
    public int innerRadiusSmall;
    /**
     * Corner radius used when drawing innerRect. When it equals the rect's half-width the fill is
     * a circle; when smaller, a rounded square.
     */
    public int currentInnerRadius;
    public int innerRadiusLarge;
    public int strokeWidth;
    public int progressStrokeWidth;
    public int maxSize;
    public int splitWidth;
    /**
     * True from performLongClick until the long press ends; while set, progress arcs are hidden.
     */
    public boolean isLongPressing;
    public long maxVideoTime;
    public MediaObject mediaObject;
    /**
     * Path rect for the ring and the progress arcs, inset by half the ring stroke.
     */
    public RectF outerRect;
    public RectF innerRect;
    /**
     * Progress in degrees as of the last drawProgress pass, compared by invalidateIfChanged.
     */
    public float totalSweep;
    public int state = Status.clickable;
    public VideoButtonListener listener;
    /**
     * State at the last onDraw, so a state change forces one redraw.
     */
    public int previousState = state;
    public ValueAnimator scaleAnimator;
    public ValueAnimator narrowAnimator;
    /**
     * Set when a long press ends. The next performStartAnimation consumes it and plays the release
     * animation instead of the state animation.
     */
    public boolean pendingRelease;

    public RecordVideoButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Square of side 2 × radius centered on the view; it is drawn as a circle when the corner
     * radius equals radius.
     */
    private void setInnerRoundRect(int radius) {
        innerRect.left = centerX - radius;
        innerRect.right = centerX + radius;
        innerRect.top = centerY - radius;
        innerRect.bottom = centerY + radius;
    }

    /**
     * Also sets the ring stroke, and insets the rect by half of it so the stroke's outer edge
     * stays at outerRadius. With 45dp and a 6dp stroke, the path sits at 42dp and the ring covers
     * 39 to 45dp.
     */
    private void setOutCircleRect(float strokeWidth) {
        circlePaint.setStrokeWidth(strokeWidth);
        outerRect.left = centerX - outerRadius + strokeWidth / 2;
        outerRect.right = centerX + outerRadius - strokeWidth / 2;
        outerRect.top = centerY - outerRadius + strokeWidth / 2;
        outerRect.bottom = centerY + outerRadius - strokeWidth / 2;
    }

    /**
     * The first argument becomes the corner radius and the second the half-width of the square;
     * the ring returns to the thin progress stroke.
     */
    public final void setRadii(int outerRadius, int innerRadius) {
        currentInnerRadius = outerRadius;
        setInnerRoundRect(innerRadius);
        setOutCircleRect(progressStrokeWidth);
    }

    /**
     * Snaps to the resting shape for the current state without animating. While long-pressed, a
     * 4dp corner on a 15dp half-width gives a small rounded square; otherwise 36 on 36 gives the
     * full circle. The state itself is left unchanged.
     */
    public void reset() {
        if (state == Status.longPress) {
            setRadii(innerRadiusLarge, innerRadiusSmall);
        } else {
            setRadii(innerRadiusNormal, innerRadiusNormal);
        }
        isLongPressing = false;
        pendingRelease = false;
        invalidate();
        resetAnimations();
    }

    /**
     * The animation is chosen from the state before it changes, so starting from clickable plays
     * narrow then scale and ends as a small rounded square (unless a pending release takes over).
     * The new state is set only afterwards.
     */
    public void startRecording() {
        resetAnimations();
        performStartAnimation(true, false);
        state = Status.longPress;
        invalidate();
    }

    /**
     * From longPress this plays the scale animation in reverse, then the narrow one in reverse,
     * back to the full circle, unless a pending release takes over.
     */
    public void stopRecording() {
        resetAnimations();
        performStartAnimation(true, false);
        state = Status.finishing;
        invalidate();
    }

    public final void resetAnimations() {
        cancelAnimations();
    }

    public final void cancelAnimations() {
        cancelNarrowAnimator();
        cancelScaleAnimator();
    }

    public final void cancelNarrowAnimator() {
        if (narrowAnimator != null) {
            narrowAnimator.cancel();
        }
    }

    public final void cancelScaleAnimator() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    /**
     * Skips animation: the ring and fill jump straight to the resting circle.
     */
    public void finishRecordingImmediately() {
        resetAnimations();
        setOutCircleRect(progressStrokeWidth);
        setInnerRoundRect(innerRadiusNormal);
        currentInnerRadius = innerRadiusNormal;
        state = Status.finishing;
        invalidate();
    }

    public void refreshProgress() {
        invalidateIfChanged();
    }

    /**
     * Progress in degrees is totalDuration × 360 / maxVideoTime. A redraw happens only when that
     * moves at least one degree from the last drawn value, or when the state changed. With
     * maxVideoTime 10000 and totalDuration 2500 it is 90, so a last drawn 89.5 gives no redraw.
     */
    public final void invalidateIfChanged() {
        boolean stateChanged = previousState != state;
        boolean progressChanged = Math.abs(mediaObject.getTotalDuration() * 360.0f
                / maxVideoTime - totalSweep) >= 1.0f;
        if (stateChanged || progressChanged) {
            invalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill first, then the ring, then the progress arcs on top of the ring.
        canvas.drawRoundRect(innerRect, currentInnerRadius, currentInnerRadius, fillPaint);
        canvas.drawArc(outerRect, 0, 360, false, circlePaint);
        drawProgress(canvas);
        previousState = state;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact size, the view asks for maxSize, capped by any AT_MOST limit.
        int width = measureSize(widthMeasureSpec, maxSize);
        int height = measureSize(heightMeasureSpec, maxSize);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds both rects around the new center as the resting circle and thin ring.
        centerX = w / 2;
        centerY = h / 2;
        setOutCircleRect(progressStrokeWidth);
        setInnerRoundRect(innerRadiusNormal);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any running shape animation.
                cancelAnimations();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLongPressing) {
                    // Sliding off the view ends the long press at once; the later ACTION_UP then
                    // does nothing because the flag is already cleared.
                    if (!isInside(x, y, 0)) {
                        performLongClickEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isLongPressing) {
                    performLongClickEnd();
                }
                break;
        }
        // The superclass handling is what detects clicks and long presses and calls performClick
        // and performLongClick.
        return super.onTouchEvent(event);
    }

    public boolean isInside(float x, float y, float margin) {
        // Coordinates are local to the view; a positive margin widens the accepted area on each
        // side.
        return (x >= -margin &&
                y >= -margin &&
                x < (getRight() - getLeft() + margin) &&
                y < (getBottom() - getTop() + margin));
    }


    /**
     * Clearing the flag makes the end report once per long press; pendingRelease is left for the
     * next animation start.
     */
    public final void performLongClickEnd() {
        Logger2.debug("RecordVideoButton", "performLongClickEnd: ");
        isLongPressing = false;
        pendingRelease = true;
        if (listener != null) {
            listener.onLongPressEnd();
        }
    }


    @Override
    public boolean performClick() {
        Logger2.debug("RecordVideoButton", "performClick: ");
        if (listener != null) {
            listener.onClick();
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        Logger2.debug("RecordVideoButton", "performLongClick: ");
        // Returning true marks the long press as handled, so the View does not also perform a
        // click on release.
        super.performLongClick();
        // With pendingRelease clear, this plays the narrow animation forward from clickable or
        // finishing, and the scale animation in reverse from longPress, with no chaining.
        performStartAnimation(false, true);
        isLongPressing = true;
        return true;
    }

    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to nearest: 45dp at density 2.75 is 123.75, plus 0.5, truncated to 124.
        return (int) (dp * density + 0.5f);
    }

    public void init() {
        outerRadius = dpToPx(45);//90dp
        strokeWidth = dpToPx(6); //12dp
        innerRadiusNormal = dpToPx(36); //72dp
        innerRadiusSmall = dpToPx(15);
        maxSize = dpToPx(90);
        innerRadiusLarge = dpToPx(4);
        progressStrokeWidth = dpToPx(6);
        splitWidth = dpToPx(8);
        // Starts as a full circle, with the corner equal to the half-width.
        currentInnerRadius = innerRadiusNormal;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(ContextCompat.getColor(getContext(),
                DrawableRes2.recordRing));
        circlePaint.setStrokeWidth(strokeWidth * 2);
        circlePaint.setStyle(Paint.Style.STROKE);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ContextCompat.getColor(getContext(), DrawableRes2.recordRing));
        ringPaint.setStrokeWidth(strokeWidth * 2);
        ringPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ContextCompat.getColor(getContext(), DrawableRes2.recordProgress));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressEndPaint = new Paint();
        progressEndPaint.setAntiAlias(true);
        progressEndPaint.setColor(ContextCompat.getColor(getContext(), DrawableRes2.recordProgressEnd));
        progressEndPaint.setStrokeWidth(strokeWidth);
        progressEndPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(getContext(), DrawableRes2.recordProgress));
        fillPaint.setStyle(Paint.Style.FILL);
        outerRect = new RectF();
        innerRect = new RectF();
        setLongClickable(true);
        // The animators capture the radii when they are created, so they must be built after the
        // values above and do not follow later changes.
        createNarrowAnimator();
        createScaleAnimator();
    }


    /**
     * A pending release takes priority and is consumed once; otherwise the animation follows the
     * current state.
     */
    public final void performStartAnimation(boolean reverse, boolean playTogether) {
        Logger2.debug("RecordVideoButton", "performStartAnimation: ");
        if (pendingRelease) {
            pendingRelease = false;
            endLongPressAnimation();
        } else {
            startStateAnimation(reverse, playTogether);
        }
    }

    /**
     * From clickable or finishing it plays the scale animation forward; from longPress, the narrow
     * animation in reverse. Each snaps to its end shape when done.
     */
    public final void endLongPressAnimation() {
        switch (state) {
            case Status.clickable:
            case Status.finishing:
                startRecordScaleAnimation(false, false, true);
                break;
            case Status.longPress:
                startRecordNarrowAnimation(false, true, true);
                break;
        }
        Logger2.debug("RecordVideoButton", "performLongPressEndAnimation: ");
    }

    /**
     * The caller's reverse goes into the first parameter of the start methods, so it decides
     * whether the other animation chains after. The animation itself runs forward from clickable
     * and reversed from longPress, and setSize is the inverse of playTogether.
     */
    public final void startStateAnimation(boolean reverse, boolean playTogether) {
        switch (state) {
            case Status.clickable:
            case Status.finishing:
                startRecordNarrowAnimation(reverse, false, !playTogether);
                break;
            case Status.longPress:
                startRecordScaleAnimation(reverse, true, !playTogether);
                break;
        }
    }

    public final void createNarrowAnimator() {
        // Shrinks the fill from innerRadiusNormal to innerRadiusSmall over 200 ms, keeping it a
        // circle, while the ring thickens to fill the gap. At 15dp the stroke is 45 − 15 = 30dp,
        // so the ring covers 15 to 45dp.
        narrowAnimator = ValueAnimator.ofInt(innerRadiusNormal, innerRadiusSmall);
        narrowAnimator.setDuration(200);
        narrowAnimator.setInterpolator(new AccelerateInterpolator());
        narrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentInnerRadius = (int) animation.getAnimatedValue();
                Logger2.verbose("RecordVideoButton",
                        "startRecordNarrowAnimation onAnimationUpdate: " + animation.getAnimatedFraction());
                setInnerRoundRect(currentInnerRadius);
                float outWidth = (outerRadius - currentInnerRadius);

                setOutCircleRect(outWidth);
                invalidate();
            }
        });
    }

    public final void createScaleAnimator() {
        // Keeps the 15dp half-width fixed while the corner goes from 15dp to 4dp, turning the
        // circle into a rounded square.
        scaleAnimator = ValueAnimator.ofInt(innerRadiusSmall, innerRadiusLarge);
        scaleAnimator.setDuration(200);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(animation -> {
            currentInnerRadius = (int) animation.getAnimatedValue();
            setInnerRoundRect(innerRadiusSmall);
            float rate = animation.getAnimatedFraction();
            Logger2.verbose("RecordVideoButton",
                    " ScaleAnimation onAnimationUpdate: " + currentInnerRadius + " Fraction " + rate);
            // The stroke falls linearly with the interpolated fraction, from outerRadius −
            // innerRadiusSmall to progressStrokeWidth: 30dp at 0, 30 − 24 × 0.5 = 18dp at 0.5, and
            // 6dp at 1.
            float outWidth = (outerRadius - innerRadiusSmall) - (outerRadius - innerRadiusSmall - progressStrokeWidth) * rate;
            setOutCircleRect(outWidth);
            invalidate();
        });
    }

    public final void startRecordNarrowAnimation(boolean playTogether, boolean reverse, boolean setSize) {
        Logger2.debug("RecordVideoButton",
                "startRecordNarrowAnimation: " + reverse + " isRunning " + narrowAnimator.isRunning());
        // Only the end listeners are removed, and before cancel, so cancelling a running animation
        // does not fire its old chain; the update listener from createNarrowAnimator stays.
        narrowAnimator.removeAllListeners();
        narrowAnimator.cancel();
        if (playTogether) {
            // Chained case: when the narrow animation ends, the scale animation runs in the same
            // direction and snaps its shape at the end.
            narrowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger2.debug("RecordVideoButton",
                            "startRecordNarrowAnimation onAnimationEnd: " + animation.getDuration());
                    startRecordScaleAnimation(false, reverse, true);
                }
            });
        } else {
            narrowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (setSize) {
                        // Locks in the resting shape: corner innerRadiusNormal on the half-width
                        // the animation ended at.
                        setRadii(innerRadiusNormal, currentInnerRadius);
                    }
                    Logger2.debug("RecordVideoButton", "startRecordNarrowAnimation onAnimationEnd not play together : " + animation.getDuration());
                }
            });
        }
        if (reverse) {
            // reverse plays from the end value back to the start, here from small to normal.
            narrowAnimator.reverse();
        } else {
            narrowAnimator.start();
        }
    }

    public final void startRecordScaleAnimation(boolean playTogether, boolean reverse, boolean setSize) {
        Logger2.debug("RecordVideoButton",
                "startRecordScaleAnimation: " + reverse + " isRunning " + scaleAnimator.isRunning());
        scaleAnimator.removeAllListeners();
        scaleAnimator.cancel();
        // Resets the square to the fixed 15dp half-width before either direction starts.
        setInnerRoundRect(innerRadiusSmall);
        if (playTogether) {
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger2.debug("RecordVideoButton",
                            "startRecordScaleAnimation onAnimationEnd: " + animation.getDuration());
                    // Chained case: the narrow animation follows in the same direction and snaps
                    // its shape when done.
                    startRecordNarrowAnimation(false, reverse, true);
                }
            });
        } else {
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (setSize) {
                        // Rounded-square resting shape: a 4dp corner on a 15dp half-width.
                        setRadii(innerRadiusLarge, innerRadiusSmall);
                    }
                    Logger2.debug("RecordVideoButton",
                            "startRecordScaleAnimation onAnimationEnd: not play together" + animation.getDuration());
                }
            });
        }
        if (reverse) {
            scaleAnimator.reverse();
        } else {
            scaleAnimator.start();
        }
    }

    public final boolean isAnimating() {
        boolean scaling = scaleAnimator != null && scaleAnimator.isRunning();
        boolean narrowing = narrowAnimator != null && narrowAnimator.isRunning();
        // A long press also counts as animating, which hides progress for its whole duration.
        boolean running = scaling || narrowing || isLongPressing;
        if (running) {
            Logger2.verbose("RecordVideoButton", "isRunningAnimator: true");
        }
        return running;
    }

    // Draws one arc per recorded part; a finished part ends with a short separator arc.
    public final void drawProgress(Canvas canvas) {
        if (isAnimating()) {
            return;
        }
        if (mediaObject == null) {
            return;
        }
        // Arcs start at −90 degrees, the top of the circle, and run clockwise.
        float currentAngel = -90;
        float sweep;
        ArrayList<MediaObject.MediaPart> mMediaPartList = mediaObject.getMediaList();
        if (mMediaPartList != null && mMediaPartList.size() > 0) {
            for (int index = 0; index <= mMediaPartList.size() - 1; index++) {
                MediaObject.MediaPart part = mMediaPartList.get(index);
                boolean isFinal = mediaObject.isRecordMaxTime()
                        && index == mMediaPartList.size() - 1;
                if (isFinal) {
                    // Once the maximum time is reached, the last part runs to 270 degrees so the
                    // ring closes exactly at the top.
                    sweep = 270 - currentAngel;
                } else {
                    sweep = part.getDuration() * 360L / maxVideoTime;
                }
                // A finished part keeps its full span but gives its last 2 degrees to
                // progressEndPaint as a separator. With maxVideoTime 10000, a finished 2500 part
                // spans −90 to 0, drawn as −90 to −2 plus a separator from −2 to 0; a following
                // unfinished 1000 part draws 0 to 36 with no separator.
                int split = isFinal || !part.isRecordEnd() ? 0 : 2;
                canvas.drawArc(outerRect, currentAngel, sweep - split, false, progressPaint);
                if (split > 0) {
                    canvas.drawArc(outerRect, currentAngel + sweep - split,
                            split, false, progressEndPaint);
                }
                currentAngel += sweep;
            }
        }
        // The early returns skip this, so while animating totalSweep keeps its old value and the
        // next refreshProgress can still trigger a redraw.
        totalSweep = mediaObject.getTotalDuration() * 360L / maxVideoTime;
    }

    public int measureSize(int measureSpec, int defaultSize) {
        // EXACTLY uses the given size, AT_MOST the smaller of it and defaultSize, and UNSPECIFIED
        // uses defaultSize; a 300 px limit with a 180 px default gives 180.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }

    public void setMediaPart(MediaObject mediaPart) {
        // Held by reference and read again on every draw.
        mediaObject = mediaPart;
    }

    public void setMaxVideoTime(long maxVideoTime) {
        this.maxVideoTime = maxVideoTime;
    }

    public void setVideoButtonListener(VideoButtonListener listener) {
        this.listener = listener;
    }

    /**
     * clickable is the initial value; startRecording sets longPress, while stopRecording and
     * finishRecordingImmediately set finishing. The state picks which animation and resting shape
     * apply.
     */
    public interface Status {
        int clickable = 1;
        int longPress = 2;
        int finishing = 3;
    }

    /**
     * onClick comes from performClick, and onLongPressEnd comes once per long press from
     * performLongClickEnd.
     */
    public interface VideoButtonListener {
        void onClick();

        void onLongPressEnd();
    }
}

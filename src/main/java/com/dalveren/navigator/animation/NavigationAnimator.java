/*
 * Looks up a NavigationAnimation by an int type. The caller passes the same type to isTransparent,
 * animatePush and animatePop, so one registered animation governs a whole push and pop cycle.
 */
package com.dalveren.navigator.animation;

import android.app.Activity;
import android.util.SparseArray;

/**
 * Animations by type. A type with no animation leaves the platform's default transition.
 */
public class NavigationAnimator {
    /**
     * SparseArray.get gives null for a type that was never registered, and each method checks for
     * that.
     */
    private final SparseArray<NavigationAnimation> animations;

    private NavigationAnimator(SparseArray<NavigationAnimation> animations) {
        this.animations = animations;
    }

    public boolean isTransparent(int type) {
        NavigationAnimation animation = animations.get(type);
        // For example, a type that was not registered gives false, so the screen is treated as
        // opaque.
        return animation != null && animation.isTransparent();
    }

    public void animatePush(Activity activity, int type) {
        NavigationAnimation animation = animations.get(type);
        if (animation != null) {
            animation.animatePush(activity);
        }
    }

    public void animatePop(Activity activity, int type) {
        NavigationAnimation animation = animations.get(type);
        if (animation != null) {
            animation.animatePop(activity);
        }
    }

    public static class Builder {
        /**
         * Putting the same type twice keeps the last animation. The array goes to the animator
         * without a copy, so animation() calls after build still change it.
         */
        private final SparseArray<NavigationAnimation> animations = new SparseArray<>();

        public Builder animation(int type, NavigationAnimation animation) {
            animations.put(type, animation);
            return this;
        }

        public NavigationAnimator build() {
            return new NavigationAnimator(animations);
        }
    }
}

/*
 * Holds the transition resources for a push and a pop, which are set through the Builder.
 * animatePush and animatePop pass the matching pair to overridePendingTransition. That call takes
 * effect only when it comes right after the activity starts a screen or finishes.
 */
package com.dalveren.navigator.animation;

import android.app.Activity;

/**
 * The four transition resources of a push and a pop; 0 means none. A transparent animation asks
 * for a transparent screen so the one below stays visible.
 */
public class NavigationAnimation {
    /**
     * Each field stays 0 unless the Builder sets it, and 0 gives that side no animation.
     */
    private int pushAnimEnter;
    private int pushAnimExit;
    private int popAnimEnter;
    private int popAnimExit;
    private boolean transparent;

    /**
     * Call right after startActivity, so that the platform applies the pair to that transition.
     */
    public void animatePush(Activity activity) {
        activity.overridePendingTransition(pushAnimEnter, pushAnimExit);
    }

    /**
     * Call right after finish, for the same reason.
     */
    public void animatePop(Activity activity) {
        activity.overridePendingTransition(popAnimEnter, popAnimExit);
    }

    public boolean isTransparent() {
        return transparent;
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so setters called after build change
         * animations that were already built.
         */
        private final NavigationAnimation animation = new NavigationAnimation();

        public Builder pushAnimEnter(int anim) {
            animation.pushAnimEnter = anim;
            return this;
        }

        public Builder pushAnimExit(int anim) {
            animation.pushAnimExit = anim;
            return this;
        }

        public Builder popAnimEnter(int anim) {
            animation.popAnimEnter = anim;
            return this;
        }

        public Builder popAnimExit(int anim) {
            animation.popAnimExit = anim;
            return this;
        }

        public Builder isTransparent(boolean transparent) {
            animation.transparent = transparent;
            return this;
        }

        public NavigationAnimation build() {
            return animation;
        }
    }
}

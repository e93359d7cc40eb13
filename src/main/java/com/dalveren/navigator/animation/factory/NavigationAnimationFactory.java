/*
 * Builds preset NavigationAnimation values. Each builder preset sets enter and exit animations for
 * push and pop, and the two see-through presets also set isTransparent. On push the new screen
 * animates in while the old one holds; on pop the revealed screen holds while the leaving one
 * animates out. The system preset instead overrides the animation hooks to do nothing.
 */
package com.dalveren.navigator.animation.factory;

import android.app.Activity;

import com.dalveren.navigator.animation.NavigationAnimation;

import anim.NavigationAnims;

public class NavigationAnimationFactory {
    /**
     * All four animations are 0 and the screen is not marked transparent.
     */
    public static NavigationAnimation noAnimation() {
        return new NavigationAnimation.Builder()
                .pushAnimEnter(0)
                .pushAnimExit(0)
                .popAnimEnter(0)
                .popAnimExit(0)
                .build();
    }

    /**
     * Same zero animations as noAnimation, but flagged transparent so the screen below can stay
     * visible.
     */
    public static NavigationAnimation noAnimationTransparent() {
        return new NavigationAnimation.Builder()
                .pushAnimEnter(0)
                .pushAnimExit(0)
                .popAnimEnter(0)
                .popAnimExit(0)
                .isTransparent(true)
                .build();
    }

    public static NavigationAnimation bottomUp() {
        return new NavigationAnimation.Builder()
                .pushAnimEnter(NavigationAnims.bottomUpEnter)
                .pushAnimExit(NavigationAnims.hold)
                .popAnimEnter(NavigationAnims.hold)
                .popAnimExit(NavigationAnims.bottomUpExit)
                .build();
    }

    /**
     * Transparent like noAnimationTransparent, so a dialog-style screen can be shown over the
     * previous one.
     */
    public static NavigationAnimation dialog() {
        return new NavigationAnimation.Builder()
                .pushAnimEnter(NavigationAnims.dialogEnter)
                .pushAnimExit(NavigationAnims.hold)
                .popAnimEnter(NavigationAnims.hold)
                .popAnimExit(NavigationAnims.dialogExit)
                .isTransparent(true)
                .build();
    }

    public static NavigationAnimation fade() {
        return new NavigationAnimation.Builder()
                .pushAnimEnter(NavigationAnims.fadeEnter)
                .pushAnimExit(NavigationAnims.hold)
                .popAnimEnter(NavigationAnims.hold)
                .popAnimExit(NavigationAnims.fadeExit)
                .build();
    }

    /**
     * Returns the subclass below, whose push and pop hooks request no transition of their own.
     */
    public static NavigationAnimation system() {
        return new AnimationSystem();
    }

    public static class AnimationSystem extends NavigationAnimation {
        @Override
        public void animatePush(Activity activity) {
            // Intentionally blank
        }

        @Override
        public void animatePop(Activity activity) {
            // Intentionally blank
        }
    }
}

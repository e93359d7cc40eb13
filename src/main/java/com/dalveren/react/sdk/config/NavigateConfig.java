/*
 * Supplies the navigation animator and whether the SDK handles navigation itself.
 */
package com.dalveren.react.sdk.config;

import com.dalveren.navigator.animation.NavigationAnimator;

public interface NavigateConfig {

  NavigationAnimator getNavigationAnimator();

  boolean enableSDKNavigate();
}

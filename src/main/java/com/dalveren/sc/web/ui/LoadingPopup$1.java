/*
 * Lifecycle observer that dismisses its popup when the owner is destroyed, but only if the popup's
 * window exists and is showing.
 */
package com.dalveren.sc.web.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import popup.PopupHolder;

import logcore.Logger2;

class LoadingPopup$1 implements LifecycleEventObserver {
    public PopupHolder popup;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The null check comes first so a popup with no window is left alone.
        if (Lifecycle.Event.ON_DESTROY
                .equals(event)
            && PopupHolder.getPopupWindow(popup) != null
            && PopupHolder.getPopupWindow(popup)
                .isShowing()) {
            Logger2.log("LoadingPopup", "dismiss :");
            popup.dismiss();
        }
    }
}

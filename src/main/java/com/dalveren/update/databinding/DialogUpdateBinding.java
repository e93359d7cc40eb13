/*
 * Wraps the update dialog's view tree and keeps its fourteen views, root included, as final fields
 * so callers can reach them without repeated lookups. inflate builds the tree from the layout
 * resource and passes its root to bind. bind looks up each child by id in a fixed order and either
 * builds the binding or throws, naming the first view it could not find. After construction the
 * instance holds no further state, and getRoot hands back the same ConstraintLayout that bind
 * received.
 */
package com.dalveren.update.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import update2.IdRes2;
import update2.LayoutRes2;

/**
 * A view binding class for the update dialog
 */
public final class DialogUpdateBinding implements ViewBinding {
    /**
     * Root of the bound tree; bind finds every other field as a descendant of this view, and
     * getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    
    @NonNull
    public final View topDivider;
    
    @NonNull
    public final View bottomDivider;
    
    @NonNull
    public final LinearLayout loadingContainer;
    
    @NonNull
    public final ProgressBar progressBar;
    
    @NonNull
    public final ScrollView contentScrollView;
    
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView versionText;
    
    @NonNull
    public final TextView sizeText;
    
    @NonNull
    public final TextView descriptionText;
    
    @NonNull
    public final TextView cancelText;
    
    @NonNull
    public final TextView confirmText;
    
    @NonNull
    public final View separatorView;
    
    @NonNull
    public final ImageView iconImage;

    /**
     * Only stores the references it is given; nothing here checks that the views belong to
     * rootLayout, so callers that skip bind must keep that relationship themselves.
     */
    public DialogUpdateBinding(@NonNull ConstraintLayout rootLayout,
                                @NonNull View topDivider,
                                @NonNull View bottomDivider,
                                @NonNull LinearLayout loadingContainer,
                                @NonNull ProgressBar progressBar,
                                @NonNull ScrollView contentScrollView,
                                @NonNull TextView titleText,
                                @NonNull TextView versionText,
                                @NonNull TextView sizeText,
                                @NonNull TextView descriptionText,
                                @NonNull TextView cancelText,
                                @NonNull TextView confirmText,
                                @NonNull View separatorView,
                                @NonNull ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.loadingContainer = loadingContainer;
        this.progressBar = progressBar;
        this.contentScrollView = contentScrollView;
        this.titleText = titleText;
        this.versionText = versionText;
        this.sizeText = sizeText;
        this.descriptionText = descriptionText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.separatorView = separatorView;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates the layout resource and binds it, attaching the new root to parent only when asked.
     */
    @NonNull
    public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflating with attach set to false makes the inflater return the layout's own root
        // rather than parent, so root is always the view that bind casts to ConstraintLayout.
        View root = inflater.inflate(LayoutRes2.progressLayout, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, because addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every child in declaration order; the first lookup that returns null stops the
     * search and causes a NullPointerException.
     */
    @NonNull
    public static DialogUpdateBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a break it still holds the id that failed and
        // the error message can name that view.
        int id;
        // A break from this labeled block skips the constructor call and falls through to the
        // throw below it.
        missingId: {
            id = IdRes2.topDivider;
            View topDivider = rootView.findViewById(id);
            if (topDivider == null) {
                break missingId;
            }

            id = IdRes2.bottomDivider;
            View bottomDivider = rootView.findViewById(id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = IdRes2.loadingContainer;
            LinearLayout loadingContainer = rootView.findViewById(id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = IdRes2.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = IdRes2.contentScrollView;
            ScrollView contentScrollView = rootView.findViewById(id);
            if (contentScrollView == null) {
                break missingId;
            }

            id = IdRes2.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes2.versionText;
            TextView versionText = rootView.findViewById(id);
            if (versionText == null) {
                break missingId;
            }

            id = IdRes2.sizeText;
            TextView sizeText = rootView.findViewById(id);
            if (sizeText == null) {
                break missingId;
            }

            id = IdRes2.descriptionText;
            TextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = IdRes2.cancelText;
            TextView cancelText = rootView.findViewById(id);
            if (cancelText == null) {
                break missingId;
            }

            id = IdRes2.confirmText;
            TextView confirmText = rootView.findViewById(id);
            if (confirmText == null) {
                break missingId;
            }

            id = IdRes2.separatorView;
            View separatorView = rootView.findViewById(id);
            if (separatorView == null) {
                break missingId;
            }

            id = IdRes2.iconImage;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            // The root is cast only after every child lookup has succeeded; a root that is not a
            // ConstraintLayout throws ClassCastException here and not the missing-view error.
            return new DialogUpdateBinding((ConstraintLayout) rootView,
                    topDivider, bottomDivider,
                    loadingContainer, progressBar,
                    contentScrollView, titleText,
                    versionText, sizeText,
                    descriptionText, cancelText,
                    confirmText, separatorView,
                    iconImage);
        }
        // getResourceName turns the integer id into its readable resource name for the message.
        // For example, if titleText and sizeText are both absent, the search stops at titleText,
        // so only titleText's name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed, final references to the root ConstraintLayout and ten child views of the dialog
 * layout LayoutRes2.dialogLayout. inflate builds the view tree and passes it to bind. bind finds
 * each child by its IdRes2 ID in a fixed order and either returns a new binding or throws, naming
 * the first ID it could not find. Instances are read-only after construction, and getRoot hands
 * back the same root that bind received.
 */
package com.dalveren.update.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalveren.spx.ui.widget.PdaTextView;

import update2.IdRes2;
import update2.LayoutRes2;

/**
 * A view binding class for the notify dialog without a title
 */
public final class DialogNotifyNormalNewNoTitleBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns this object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    
    @NonNull
    public final ConstraintLayout contentLayout;
    
    /**
     * Looked up under IdRes2.topDivider, so the field name and the ID name differ.
     */
    @NonNull
    public final View headerDivider;
    
    @NonNull
    public final View bodyDivider;
    
    @NonNull
    public final View footerDivider;
    
    /**
     * Looked up under IdRes2.bottomDivider rather than an ID of the same name.
     */
    @NonNull
    public final View actionDivider;
    
    @NonNull
    public final PdaTextView primaryButton;
    
    @NonNull
    public final PdaTextView secondaryButton;
    
    @NonNull
    public final TextView messageText;
    
    @NonNull
    public final PdaTextView confirmButton;
    
    @NonNull
    public final TextView counterText;

    public DialogNotifyNormalNewNoTitleBinding(@NonNull ConstraintLayout rootLayout,
                                                @NonNull ConstraintLayout contentLayout,
                                                @NonNull View headerDivider,
                                                @NonNull View bodyDivider,
                                                @NonNull View footerDivider,
                                                @NonNull View actionDivider,
                                                @NonNull PdaTextView primaryButton,
                                                @NonNull PdaTextView secondaryButton,
                                                @NonNull TextView messageText,
                                                @NonNull PdaTextView confirmButton,
                                                @NonNull TextView counterText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.headerDivider = headerDivider;
        this.bodyDivider = bodyDivider;
        this.footerDivider = footerDivider;
        this.actionDivider = actionDivider;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
        this.confirmButton = confirmButton;
        this.counterText = counterText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so that parent, if given, still supplies the root's layout
     * parameters, then attaches by hand only when attachToParent is true.
     */
    @NonNull
    public static DialogNotifyNormalNewNoTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                                    @Nullable ViewGroup parent,
                                                                    boolean attachToParent) {
        View root = inflater.inflate(LayoutRes2.dialogLayout, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every required child under rootView; the lookups run in field order and stop at the
     * first null, so one call either yields a complete binding or throws.
     */
    @NonNull
    public static DialogNotifyNormalNewNoTitleBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the ID that was not found.
        int id;
        // Every null check breaks out of this labeled block, and the block ends with a return, so
        // the lines after it run only when a view is missing.
        missingId: {
            id = IdRes2.contentLayout;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = IdRes2.topDivider;
            View headerDivider = rootView.findViewById(id);
            if (headerDivider == null) {
                break missingId;
            }

            id = IdRes2.bodyDivider;
            View bodyDivider = rootView.findViewById(id);
            if (bodyDivider == null) {
                break missingId;
            }

            id = IdRes2.footerDivider;
            View footerDivider = rootView.findViewById(id);
            if (footerDivider == null) {
                break missingId;
            }

            id = IdRes2.bottomDivider;
            View actionDivider = rootView.findViewById(id);
            if (actionDivider == null) {
                break missingId;
            }

            id = IdRes2.primaryButton;
            PdaTextView primaryButton = rootView.findViewById(id);
            if (primaryButton == null) {
                break missingId;
            }

            id = IdRes2.secondaryButton;
            PdaTextView secondaryButton = rootView.findViewById(id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = IdRes2.messageText;
            TextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            id = IdRes2.confirmButton;
            PdaTextView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = IdRes2.counterText;
            TextView counterText = rootView.findViewById(id);
            if (counterText == null) {
                break missingId;
            }

            // The root is cast, not looked up; a root of another type raises ClassCastException
            // here instead of the missing-view error.
            return new DialogNotifyNormalNewNoTitleBinding((ConstraintLayout) rootView,
                    contentLayout, headerDivider,
                    bodyDivider, footerDivider,
                    actionDivider, primaryButton,
                    secondaryButton, messageText,
                    confirmButton, counterText);
        }
        // getResourceName yields the full name in package:type/entry form for the message, and
        // throws Resources.NotFoundException if the ID has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

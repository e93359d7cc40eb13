/*
 * Holds typed, final references to the root RelativeLayout and ten child views of
 * LayoutRes2.wmsLayout: three row containers, a NumberProgressBar, a ProgressBar, a footer layout
 * and four text views. inflate builds the tree without attaching it, adds it to parent when asked,
 * and passes it to bind. bind finds each child by IdRes2 ID in a fixed order and returns a binding
 * only when all ten exist; otherwise it throws naming the first missing ID.
 */
package com.dalveren.update.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;

import update2.IdRes2;
import update2.LayoutRes2;

/**
 * A view binding class for WMS update dialog
 */
public final class DialogWmsUpdateBinding implements ViewBinding {
    /**
     * The view given to bind, cast to RelativeLayout; getRoot returns it.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    
    @NonNull
    public final LinearLayout firstRow;
    
    @NonNull
    public final LinearLayout secondRow;
    
    @NonNull
    public final LinearLayout thirdRow;
    
    @NonNull
    public final NumberProgressBar downloadProgress;
    
    /**
     * Found under IdRes2.progressBar, not an ID named after the field.
     */
    @NonNull
    public final ProgressBar spinner;
    
    @NonNull
    public final RelativeLayout footerLayout;
    
    /**
     * Found under IdRes2.wmsTitleText; messageText likewise uses IdRes2.wmsMessageText.
     */
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView messageText;
    
    @NonNull
    public final TextView percentText;
    
    @NonNull
    public final TextView actionText;

    public DialogWmsUpdateBinding(@NonNull RelativeLayout rootLayout,
                                   @NonNull LinearLayout firstRow,
                                   @NonNull LinearLayout secondRow,
                                   @NonNull LinearLayout thirdRow,
                                   @NonNull NumberProgressBar downloadProgress,
                                   @NonNull ProgressBar spinner,
                                   @NonNull RelativeLayout footerLayout,
                                   @NonNull TextView titleText,
                                   @NonNull TextView messageText,
                                   @NonNull TextView percentText,
                                   @NonNull TextView actionText) {
        this.rootLayout = rootLayout;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.downloadProgress = downloadProgress;
        this.spinner = spinner;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.percentText = percentText;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so the new root, not parent, comes back for bind, then adds
     * it to parent only when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static DialogWmsUpdateBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(LayoutRes2.wmsLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs ten lookups in the order written and stops at the first null, so only the earliest
     * missing view in that order is reported.
     */
    @NonNull
    public static DialogWmsUpdateBinding bind(@NonNull View rootView) {
        // Assigned before each lookup so that after a break it names the view not found.
        int id;
        // Each null check breaks out of this labeled block; the block ends in a return, so the
        // code after it is reached only when a view is missing.
        missingId: {
            id = IdRes2.firstRow;
            LinearLayout firstRow = rootView.findViewById(id);
            if (firstRow == null) {
                break missingId;
            }

            id = IdRes2.secondRow;
            LinearLayout secondRow = rootView.findViewById(id);
            if (secondRow == null) {
                break missingId;
            }

            id = IdRes2.thirdRow;
            LinearLayout thirdRow = rootView.findViewById(id);
            if (thirdRow == null) {
                break missingId;
            }

            id = IdRes2.downloadProgress;
            NumberProgressBar downloadProgress = rootView.findViewById(id);
            if (downloadProgress == null) {
                break missingId;
            }

            id = IdRes2.progressBar;
            ProgressBar spinner = rootView.findViewById(id);
            if (spinner == null) {
                break missingId;
            }

            id = IdRes2.footerLayout;
            RelativeLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            id = IdRes2.wmsTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes2.wmsMessageText;
            TextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            id = IdRes2.percentText;
            TextView percentText = rootView.findViewById(id);
            if (percentText == null) {
                break missingId;
            }

            id = IdRes2.actionText;
            TextView actionText = rootView.findViewById(id);
            if (actionText == null) {
                break missingId;
            }

            // The root is cast rather than found; if the layout's root is not a RelativeLayout
            // this throws ClassCastException instead.
            return new DialogWmsUpdateBinding((RelativeLayout) rootView,
                    firstRow, secondRow,
                    thirdRow, downloadProgress,
                    spinner, footerLayout,
                    titleText, messageText,
                    percentText, actionText);
        }
        // getResourceName gives the full name, such as package:id/entry, for the message, and
        // throws Resources.NotFoundException for an unknown ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Shows a React Native popup as a custom layout dialog and settles the caller's promise with a
 * numeric action code. The helper from initHelper fills the layout from PopupData. It makes the
 * subtitle view the positive button and the title view the negative one, and turns a cancel into a
 * dismiss. Each path resolves the PromiseResolver with 1, 0 or 2, and none rejects it.
 */
package com.dalveren.servicepoint.react.module.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogHelper;
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogModule;
import com.dalveren.react.sdk.bridge.protocol.PopupData;
import com.dalveren.react.sdk.bridge.protocol.PopupResponse;

import app.react.ViewIds;
import app.react.LayoutIds;

import dialog.LayoutDialog;
import dialog.BaseDialog;

public class SpDialogModule extends DialogModule {
    public SpDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Action codes sent in PopupResponse: 0 for the negative view, 1 for the positive view, 2 when
     * the dialog is cancelled.
     */
    private static final int NEGATIVE = 0;
    private static final int POSITIVE = 1;
    private static final int DISMISS = 2;

    @Override
    public DialogHelper initHelper(IReactHost reactHost) {
        return new DialogHelper() {
            @Override
            public void showDialog(@NonNull Activity activity, @NonNull ReactApplicationContext reactContext, int type, PopupData popupData, PromiseResolver<PopupResponse> promiseResolver) {
                // With no data, or an activity already finishing, nothing is shown and the
                // resolver is not resolved here.
                if (popupData == null || activity.isFinishing()) {
                    return;
                }
                // viewSubtitle holds the OK text and also acts as the positive button, dismissing
                // the dialog on click.
                LayoutDialog dialog =
                        new LayoutDialog(activity, LayoutIds.layoutMain)
                                .setText2(ViewIds.viewContainer, popupData.getContent())
                                .setText2(ViewIds.viewSubtitle, popupData.getOkText())
                                .setClickAndDismiss(ViewIds.viewSubtitle, v -> positiveClick(promiseResolver, v));
                // The title view is the negative button.
                LayoutDialog builder = dialog
                        .setClickAndDismiss(ViewIds.viewTitle, v -> negativeClick(promiseResolver, v));

                // The title goes into viewAction, not viewTitle, and that view is made visible
                // only when a title is present.
                if (!TextUtils.isEmpty(popupData.getTitle())) {
                    int text = ViewIds.viewAction;
                    builder.setText2(text, popupData.getTitle());
                    builder.setVisibility2(text, View.VISIBLE);
                }
                // Without cancel text, viewTitle keeps the layout's text and visibility but still
                // has the negative click handler.
                if (!TextUtils.isEmpty(popupData.getCancelText())) {
                    builder.setText2(ViewIds.viewTitle, popupData.getCancelText());
                    builder.setVisibility2(ViewIds.viewTitle, View.VISIBLE);
                }

                // isAutoDismiss decides whether touching outside cancels the dialog, and a cancel
                // resolves with DISMISS through the listener below.
                builder.setCanceledOnTouchOutside(popupData.isAutoDismiss());
                builder.setOnCancelListener(dialogInterface -> dismissClick(promiseResolver, dialogInterface));
                builder.show();
            }

            private void positiveClick(PromiseResolver promiseResolver, View view) {
                promiseResolver.resolve(
                        new PopupResponse.Builder()
                                .action(POSITIVE)
                                .build()
                );
            }

            private void negativeClick(PromiseResolver promiseResolver, View view) {
                promiseResolver.resolve(
                        new PopupResponse.Builder()
                                .action(NEGATIVE)
                                .build()
                );
            }

            private void dismissClick(PromiseResolver promiseResolver, DialogInterface dialog) {
                promiseResolver.resolve(
                        new PopupResponse.Builder()
                                .action(DISMISS)
                                .build()
                );
            }
        };
    }

    @Override
    @ReactMethod
    public void showPopup(int reactTag, String reactData, Promise promise) {
        super.showPopup(reactTag, reactData, promise);
    }

}

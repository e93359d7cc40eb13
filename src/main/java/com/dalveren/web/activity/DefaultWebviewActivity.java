/*
 * Concrete web activity that supplies the base class with its layout, container and title bar id,
 * shows the page title in a TextView, and maps the back and close buttons to result codes 801 and
 * 802 before finishing.
 */
package com.dalveren.web.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import web.LayoutIds;
import web.ViewIds;

import r20.LayoutProvider;

import s20.WebParamsValidator;

public class DefaultWebviewActivity extends AbsWebviewActivity implements View.OnClickListener {

    public TextView titleView;

    @Override
    public void onTitleChanged(String title) {
        // Empty titles are ignored, so the title taken from WebParams in initView stays until the
        // page reports a real one.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    /**
     * titleView is assumed present in the layout; the back and close buttons are optional and only
     * get listeners when found.
     */
    public final void initView() {
        this.titleView = findViewById(ViewIds.titleView);
        this.titleView.setText(getWebParams().getTitle());
        View backButton = findViewById(ViewIds.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        View closeButton = findViewById(ViewIds.closeButton);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.backButton) {
            // When agentWeb.c() returns false the activity finishes with result 801.
            if (!getAgentWeb().c()) {
                finishWithCode(801);
                finish();
            }
        } else if (id == ViewIds.closeButton) {
            // Close always finishes with 802, whatever the page state.
            finishWithCode(802);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs after super.onCreate so the layout is already inflated.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public LayoutProvider getLayoutProvider() {
        // A new provider is built on each call, and the container is looked up afresh each time
        // getContainer is called.
        return new LayoutProvider() {
            @Override
            public int getLayoutId() {
                return LayoutIds.webActivity;
            }

            @Override
            public ViewGroup getContainer() {
                return (ViewGroup) DefaultWebviewActivity.this.findViewById(ViewIds.container);
            }

            @Override
            public int getTitleBarId() {
                return WebParamsValidator.titleBarId;
            }
        };
    }
}

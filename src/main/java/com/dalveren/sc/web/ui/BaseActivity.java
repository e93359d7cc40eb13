/*
 * Base activity that sets the status bar colour and dark-icon mode on create and lets subclasses
 * wrap the base context. After each layout-id setContentView it overlays a full-screen loading
 * layout on the content frame, stamping times before inflation and after the overlay so content
 * setup can be measured.
 */
package com.dalveren.sc.web.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import popup.web.ColorRes;
import popup.web.LayoutRes2;

import com.dalveren.sc.common.base.CommonActivity;

import popup.PopupHolder;

import app.json.UiUtils;

public class BaseActivity extends CommonActivity {
    public LinearLayout loadingView;
    public long contentStartTime;
    public long contentEndTime;
    public final PopupHolder helper = new PopupHolder();

    /**
     * Clears only the light-status-bar bit and keeps every other visibility flag, so the status
     * bar icons return to their light form.
     */
    @RequiresApi(23)
    public static void clearLightStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();
        ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(ui);
    }

    public final void initStatusBar() {
        // The colour and icon calls run only on API 23 and up; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiUtils.setStatusBarColor(this, ContextCompat.getColor(this, ColorRes.statusBar));
            UiUtils.setLightStatusBar(this);
        }
    }

    /**
     * color is a colour resource id resolved through ContextCompat, not an ARGB value; isLight
     * true asks for dark icons, false clears that mode.
     */
    public void applyStatusBar(int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiUtils.setStatusBarColor(this, ContextCompat.getColor(this, color));

            if (isLight) {
                UiUtils.setLightStatusBarPreserving(this);
            } else {
                clearLightStatusBar(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    /**
     * Identity hook: a subclass may return a wrapped context, which attachBaseContext installs
     * before onCreate runs.
     */
    public Context wrapBaseContext(Context context) {
        return context;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(wrapBaseContext(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this layout-id overload is timed and gets the loading overlay; start is stamped
        // before inflation, end after the overlay is added.
        recordContentStart();
        super.setContentView(layoutResID);
        addLoadingView();
        recordContentEnd();
    }

    // Adds the loading layout once, on top of the activity content.
    public final void addLoadingView() {
        if (null == loadingView) {
            // Inflated with a null parent, so its own root layout params are dropped; the
            // MATCH_PARENT params below make it cover the content frame, and adding it last places
            // it above the inflated layout.
            loadingView = (LinearLayout) LayoutInflater.from(this)
                    .inflate(LayoutRes2.loadingLayout, null);
            ViewGroup act = (ViewGroup) getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            act.addView(loadingView, lp);
        }
    }


    @CallSuper
    public void recordContentEnd() {
        contentEndTime = System.currentTimeMillis();
    }

    @CallSuper
    public void recordContentStart() {
        contentStartTime = System.currentTimeMillis();
    }

}

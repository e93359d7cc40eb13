/*
 * Base for ViewBinding screens. onCreate sets the status bar, makes the binding root the content
 * view, then creates the loading dialog, so updateLoading needs super.onCreate to have finished.
 * Loading shows are counted through loadingDialog, and the dialog stays up until every show has a
 * matching hide or dismiss resets the count. On each resume RemoteConfig is fetched again once the
 * shared interval has passed; destroy dismisses the dialog and cancels this activity's requests,
 * and LanguageHelper wraps the base context.
 */
package com.dalveren.servicepoint.base.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.common.base.CommonActivity;

import app.core.ColorIds;
import app.core.EnvironmentManager;

import app.dialog.TransparentDialog;

import callback.LoadingListener;

import app.remoteconfig.RemoteConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import language.LanguageHelper;

import loading.LoadingCallback;

import logcore.Logger2;

import network.request.RequestLauncher;

import app.json.StatusBarUtils;

import toast.ToastUtils;

public abstract class BaseActivity<VB extends ViewBinding> extends CommonActivity
{
    /**
     * 刷新config的间隔
     */
    public static final long REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(
            EnvironmentManager.isDevMode() ? 1L : 15L
    );
    /**
     * Static, so every activity shares one refresh time. Starting at 0 means the first resume
     * fetches only if the device has been up longer than the interval: 10 minutes after boot, with
     * the 15-minute interval, it is skipped.
     */
    public static volatile long lastRefreshTime = 0L;

    /**
     * Created in onCreate after the content view, so it is null until then.
     */
    public TransparentDialog loadingHelper;
    /**
     * Number of shows not yet matched by a hide; the dialog is shown while it is above zero.
     */
    public final AtomicInteger loadingCount = new AtomicInteger(0);

    public VB binding;

    public LoadingCallback loadingCallback = new LoadingCallback()
    {
        @Override
        public void onShow()
        {
            updateLoading(true);
        }

        @Override
        public void onHide()
        {
            updateLoading(false);
        }

        @Override
        public void onReset()
        {
            // Sets the count to 1 and then hides, which brings it to 0 and dismisses, so 3 pending
            // shows drop straight to none.
            loadingCount.set(1);
            onHide();
        }
    };

    /**
     * The loading dialog as requests see it: each request shows it while it runs, and dismiss
     * hides it whatever is pending.
     */
    public final LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Inner class, so each instance drives the counter and dialog of its own activity.
     */
    public class LoadingDialog implements LoadingListener
    {
        @Override
        public void showLoading()
        {
            loadingCallback.onShow();
        }

        @Override
        public void hideLoading()
        {
            loadingCallback.onHide();
        }

        public void dismiss()
        {
            loadingCallback.onReset();
        }
    }

    @NonNull
    public abstract VB createBinding();

    private View createContentView()
    {
        binding = createBinding();
        // Called from onCreate through initContentView. A null binding or root fails at once with
        // IllegalArgumentException.
        if (binding == null)
        {
            throw new IllegalArgumentException("getViewBinding() return null");
        }
        View contentView = binding.getRoot();
        if (contentView == null)
        {
            throw new IllegalArgumentException("viewBinding:contentView is null");
        }
        return contentView;
    }

    public void setLoadingCancelable(boolean cancelable)
    {
        if (loadingHelper != null)
        {
            loadingHelper.setCancelableOnTouchOutside(cancelable);
        }
    }

    public void updateLoading(boolean enableLoading)
    {
        // Each show adds one and each hide subtracts one: two requests show (2), one hides (1,
        // dialog stays), the other hides (0, dismissed). One hide too many takes the count to -1,
        // and the next show only brings it back to 0, so nothing appears.
        int ld = enableLoading ? loadingCount.incrementAndGet() : loadingCount.decrementAndGet();
        if (ld > 0)
        {
            // A finishing activity does not show the dialog but still keeps the incremented count.
            if (isFinishing())
            {
                return;
            }
            loadingHelper.showIfNotShowing();

        } else
        {
            loadingHelper.dismissIfShowing();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initStatusBar();
        initContentView();
        // The dialog is bound to this activity, and it exists only from this point on.
        loadingHelper = new TransparentDialog(this);
        Logger2.info("Service_Point_APP", getClass().getSimpleName() + "  onCreate()......");

    }

    public final void initContentView()
    {
        setContentView(createContentView());
    }

    /**
     * 设置全屏
     */
    public void setFullScreen()
    {
        Window window = getWindow();
        //隐藏状态栏
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //设置当前窗体为全屏显示
        window.setFlags(flag, flag);
    }

    /**
     * 设置状态栏背景状态
     */
    public void initStatusBar()
    {
        // getStatusBarColor must return a color resource id, not a color value, because it is
        // resolved here through ContextCompat.getColor.
        int statusBarColor = ContextCompat.getColor(this, getStatusBarColor());
        StatusBarUtils.setStatusBarColorAndStyle(this, statusBarColor, isStatusBarLight());
    }

    public boolean isStatusBarLight()
    {
        // Default style flag passed to StatusBarUtils together with the color; subclasses override
        // it to change the style.
        return true;
    }

    /**
     * 状态栏颜色资源，子类可重写
     */
    public int getStatusBarColor()
    {
        return ColorIds.statusBarColor;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses a still-visible loading dialog so it does not outlive the activity; the count
        // is left unchanged.
        if (loadingHelper.isShowing())
        {
            loadingHelper.dismissIfShowing();
        }
        // Cancels the requests that RequestLauncher holds for this activity, after
        // super.onDestroy.
        RequestLauncher.cancel(this);
    }

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping here, before any resources are read, means the whole activity uses the context
        // LanguageHelper returns.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    public boolean showMessage(String msg, @DrawableRes int icon)
    {
        ToastUtils.showIconToast(icon, msg);
        // Returns true after showing the toast; icon is a drawable resource id.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume, not only at creation, so returning to any screen after the
        // interval starts a fetch.
        refreshIfStale();
    }

    public final void refreshIfStale()
    {
        long currentTime = SystemClock.elapsedRealtime();
        // A last fetch at 1,000,000 ms and a resume at 1,900,001 ms are 900,001 ms apart, just
        // over 15 minutes, so it fetches. The time is recorded when the fetch starts, not when it
        // finishes, so a fetch that fails still waits a full interval.
        if (currentTime - lastRefreshTime > REFRESH_INTERVAL)
        {
            RemoteConfig.getInstance().fetchConfigAsync();
            lastRefreshTime = currentTime;
        }
    }
}

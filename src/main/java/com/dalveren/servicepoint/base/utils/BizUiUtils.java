/*
 * Static helpers for a service-point Android app that turn server results and throwables into
 * toasts or dialogs, open React Native, routed and web pages, and check or kill the app's ":react"
 * process. The only shared state is the static reactProvider, fetched from the router on first use
 * and then reused. Notification handling is a chain: initParcelSearchChannel creates the
 * parcel-search channel if it is absent, checkNotifyPermission asks getNotifyPermissionState for a
 * status code, turns bad codes into a prompt through showNotifyDialog, and that prompt's button
 * calls openNotifySettings. Notification taps reach handleNotifyIntent, which chooses which React
 * pages to open.
 */
package com.dalveren.servicepoint.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.config.ExceptionMessageConfig;
import com.dalveren.servicepoint.base.bean.params.NotifyCustomParams;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;
import com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider;

import io.reactivex.schedulers.Schedulers;

import app.offline.config.CrashReporter;

import app.core.EnvironmentManager;
import app.core.DimenIds;
import app.core.DrawableIds;
import app.core.ViewIds;
import app.core.DialogStyles;
import core.RawIds;
import app.core.ConfigKeys;

import app.common2.IpcProviders;
import app.common2.RiskEventTracker;
import app.common2.ToastUtils;

import app.servicepoint.CacheStores;

import app.region.RegionCheck;

import app.json.AppUtils;
import app.json.GsonUtils2;
import app.json.UiUtils;

import app.router.Router2;

import dialog.LayoutDialog;

import app.errors.ErrorHandler;


import io.reactivex.Single;

import logcore.Logger2;

import app.activity.ActivityStack;

import dialog.LayoutDialog;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members, so callers never need an instance.
 */
public class BizUiUtils {

  /**
   * Cached React page opener, resolved from the router by openReactPageWithParams when it is null;
   * because it is public, a value set from outside is used as is.
   */
  public static IReactProvider reactProvider;

  /**
   * Its only effect is to call RiskEventTracker.trackFirstEvent(); no cache is touched here.
   */
  public static void clearUiCache() {
    RiskEventTracker.trackFirstEvent();
  }

  /**
   * Fire-and-forget: the runnable runs once on the RxJava io scheduler, and the caller gets no
   * handle, result or completion signal.
   */
  public static void runInBackground(@NonNull Runnable runnable) {
    Single.fromCallable(
        (Callable<Boolean>)
            () -> {
              runnable.run();
              return true;
            })
        .subscribeOn(Schedulers.io())
        .subscribe();
  }

  /**
   * Waits on an RxJava timer on the io scheduler, then runs the runnable on that background
   * thread; delay is read in the given timeUnit, so 500 with MILLISECONDS waits half a second.
   */
  public static void runOnChildThreadDelayed(
      @NonNull Runnable runnable, int delay, TimeUnit timeUnit) {
    Logger2.info(
        "Service_Point_APP",
        "runOnChildThread() delay:" + delay + " timeUnit:" + timeUnit.toString());
    Single.timer(delay, timeUnit, Schedulers.io())
        .subscribe(
            new BiConsumer<Long, Throwable>() {
              @Override
              public void accept(Long aLong, Throwable throwable) throws Exception {
                Logger2.info("Service_Point_APP", "runOnChildThread() start run...");
                runnable.run();
              }
            });
  }

  /**
   * Short-toast form of showResultText, so the server message is preferred and emptyMsg is the
   * fallback.
   */
  public static void showResultToast(Result result, String emptyMsg) {
    showResultText(result, emptyMsg, false);
  }

  /**
   * A null result never matches, so callers can pass a result without checking it first.
   */
  public static boolean hasRetcode(Result result, int retCode) {
    if (result == null) {
      return false;
    }

    if (result.retcode == retCode) {
      return true;
    }
    return false;
  }

  /**
   * True when the retcode equals any of the six listed codes; a null result gives false through
   * hasRetcode.
   */
  public static boolean isNotifyErrorCode(Result result) {
    if (hasRetcode(result, 1000111)
        || hasRetcode(result, 120508004)
        || hasRetcode(result, 1000112)
        || hasRetcode(result, 120508005)
        || hasRetcode(result, 1000113)
        || hasRetcode(result, 120508006)) {
      return true;
    }

    return false;
  }

  /**
   * Same as showResultToast except that useDialog is true, which shows the text with
   * ToastUtils.showDefault instead of showShort.
   */
  public static void showResultDialog(Result result, String emptyMsg) {
    showResultText(result, emptyMsg, true);
  }

  /**
   * The text shown is result.message when it is non-empty, otherwise emptyMsg; for example a null
   * result with emptyMsg "Failed" shows "Failed".
   */
  public static void showResultText(Result result, String emptyMsg, boolean useDialog) {
    if (result != null && !TextUtils.isEmpty(result.message)) {
      emptyMsg = result.message;
    }

    // Nothing is shown when both the server message and the fallback are empty.
    if (TextUtils.isEmpty(emptyMsg)) {
      return;
    }

    // The exact text "Canceled" is suppressed, so a result or fallback carrying it shows nothing.
    if (emptyMsg.equals("Canceled")) {
      return;
    }

    if (useDialog) {
      ToastUtils.showDefault(emptyMsg);
    } else {
      ToastUtils.showShort(emptyMsg);
    }
  }

  /**
   * exceptionMessageConfig must not be null, because getErrorMsg() and mustOperateRelabel() are
   * called on it on every path; a null or finishing activity ends the call before any dialog is
   * built.
   */
  public static void showErrorDialog(
      Activity activity,
      int retCode,
      ExceptionMessageConfig exceptionMessageConfig,
      DialogInterface.OnDismissListener dismissListener,
      View.OnClickListener cancelOnClick,
      View.OnClickListener confirmOnClick) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    String positive = activity.getString(ConfigKeys.confirm);
    String negative = activity.getString(ConfigKeys.cancel);
    String defaultMessage = activity.getString(ConfigKeys.defaultErrorTitle);
    // These two codes always get the limited-error title, even when the config has a reason; any
    // other code uses the config reason if it is non-empty, else the default error title.
    if (retCode == 1000112
        || retCode == 120508005) {
      defaultMessage = activity.getString(ConfigKeys.limitedErrorTitle);
    } else {
      if (!TextUtils.isEmpty(exceptionMessageConfig.getReason())) {
        defaultMessage = exceptionMessageConfig.getReason();
      }
    }

    CharSequence message;
    // The error text is read as HTML; if parsing throws, the raw string is used, and either way it
    // is later formatted together with retCode by ErrorHandler.formatError.
    try {
      message = Html.fromHtml(exceptionMessageConfig.getErrorMsg());
    } catch (Exception e) {
      message = exceptionMessageConfig.getErrorMsg();
    }

    // When mustOperateRelabel() is true, both the cancel button and the relabel tip are hidden,
    // leaving only the confirm button.
    LayoutDialog layoutDialog =
        new LayoutDialog(activity, DialogStyles.errorDialog)
            .setText(ViewIds.titleText, defaultMessage)
            .setText(
                ViewIds.messageText,
                ErrorHandler.formatError(retCode, message.toString()))
            .setText(ViewIds.confirmButton, positive)
            .setText(ViewIds.cancelButton, negative)
            .setVisibility(ViewIds.cancelButton, exceptionMessageConfig.mustOperateRelabel() ? View.GONE : View.VISIBLE)
            .setVisibility(ViewIds.relabelTip, exceptionMessageConfig.mustOperateRelabel() ? View.GONE : View.VISIBLE)
            .setOnClick(ViewIds.confirmButton, confirmOnClick)
            .setOnClick(ViewIds.cancelButton, cancelOnClick);

    // Tapping outside does not close the dialog, so it closes through its buttons and then reports
    // to dismissListener.
    layoutDialog.setCanceledOnTouchOutside(false);
    layoutDialog.setOnDismissListener(dismissListener);
    layoutDialog.show();
  }

  /**
   * Parses the JSON with GsonUtils2; what an empty or bad string yields is left to that helper.
   */
  public static ExceptionMessageConfig parseExceptionConfig(String json) {
    return GsonUtils2.fromJson(json, ExceptionMessageConfig.class);
  }

  /**
   * On the first call, or after the field is set to null, the provider is looked up at
   * "/react/provider/react" and cached in reactProvider for later calls.
   */
  public static void openReactPageWithParams(
      Activity activity, String path, HashMap<String, ?> params) {
    if (reactProvider == null) {
      reactProvider = (IReactProvider) Router2.navigate("/react/provider/react");
    }

    // Params are logged as JSON, or as "null" when absent, before the page is opened.
    Logger2.info(
        "Service_Point_RN",
        "path:" + path + " params:" + (params == null ? "null" : GsonUtil.GSON.toJson(params)));
    reactProvider.openReactPage(activity, path, params);
  }

  /**
   * Checks for a running process named after the package with ":react" appended; a null context
   * gives false.
   */
  public static boolean isReactRunning(Context context) {
    if (context == null) {
      return false;
    }
    return isProcessRunning(context, context.getPackageName() + ":react");
  }

  /**
   * Targets the same ":react" process name that isReactRunning checks.
   */
  public static void killRnProcess(Context context) {
    if (context == null) {
      Logger2.info("Service_Point_RN", "killRnProcess:context is null");
      return;
    }
    String targetProcessName = context.getPackageName() + ":react";
    killProcessByName(context, targetProcessName);
  }

  /**
   * Kills every running process whose name matches exactly, not just the first one, and logs each
   * kill; a null context or empty name does nothing.
   */
  public static void killProcessByName(Context context, String targetProcessName) {
    if (context == null || TextUtils.isEmpty(targetProcessName)) {
      return;
    }
    android.app.ActivityManager activityManager =
        (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList =
        activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
      String currentProcessName = appProcess.processName;
      if (TextUtils.equals(currentProcessName, targetProcessName)) {
        android.os.Process.killProcess(appProcess.pid);
        Logger2.info(
            "Service_Point_RN",
            "killProcess:killTargetProcessName:" + targetProcessName);
      }
    }
  }

  /**
   * Opens the page with null params, which are logged as "null".
   */
  public static void openReactPage(Activity activity, String path) {
    openReactPageWithParams(activity, path, null);
  }

  /**
   * Scans the running app processes and stops at the first exact name match; a null context or
   * empty name gives false without asking the system.
   */
  public static boolean isProcessRunning(Context context, String processName) {
    if (context == null || TextUtils.isEmpty(processName)) {
      return false;
    }
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
        manager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
      if (TextUtils.equals(runningAppProcess.processName, processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when the calling code itself runs in the ":react" process; unlike the checks above,
   * context must not be null here.
   */
  public static boolean isReactProcess(Context context) {
    String currentProcessName = AppUtils.getCurrentProcessName(context);
    String processName = context.getPackageName() + ":react";
    return processName.equals(currentProcessName);
  }

  /**
   * Business-type routing wins over the notification id: a matching business type opens its page
   * and returns, so the id is ignored.
   */
  public static void handleNotifyIntent(Activity activity, Bundle bundle) {
    if (bundle == null) {
      return;
    }

    // Both extras may be absent; the bundle is only null-checked as a whole.
    String notifyId = bundle.getString("info_id");
    String params = bundle.getString("custom_params");

    if (!TextUtils.isEmpty(params)) {
      // custom_params is parsed as JSON into NotifyCustomParams; a business type other than the
      // two checked falls through to the id handling below.
      NotifyCustomParams notifyCustomParams =
          GsonUtils2.getDefaultGson().fromJson(params, NotifyCustomParams.class);
      if (notifyCustomParams != null) {
        String businessType = notifyCustomParams.getBusinessType();
        if (TextUtils.equals("collection_buyer_checkin", businessType)) {
          openReactPage(
              activity, "spx-sp-rn/SP/ParcelSearch");
          return;
        }
        if (TextUtils.equals("locker_collection_buyer_checkin", businessType)) {
          openReactPage(
              activity, "spx-sp-rn/SP/ShelfParcelSearch");
          return;
        }
      }
    }

    // The id must parse to a positive integer: "42" opens the announcement center and then detail
    // page 42 with notification_id 42, while "abc" is logged, leaves id at -1, and opens nothing,
    // as does "0".
    if (!TextUtils.isEmpty(notifyId)) {
      int id = -1;
      try {
        id = Integer.parseInt(notifyId);
      } catch (Exception e) {
        Logger2.logException("FcmManager", e);
      }

      if (id > 0) {
        // The center is opened before the detail page, so the detail is opened after it.
        openReactPage(activity, "spx-sp-rn/SP/drawer/AnnouncementCenter");
        HashMap<String, Object> reactParams = new HashMap<>();
        reactParams.put("notification_id", id);
        openReactPageWithParams(activity, "spx-sp-rn/SP/drawer/AnnouncementDetail", reactParams);
      }
    }
  }

  /**
   * Only in dev mode does it add a clickable text label, with an optional icon, to the activity's
   * content frame; in any other mode the call returns at once.
   */
  public static void addTipView(
      Activity activity,
      String text,
      @DrawableRes int drawableRes,
      View.OnClickListener onClickListener,
      int topMargin) {
    if (!EnvironmentManager.isDevMode()) {
      return;
    }

    /* only show in dev mode */
    TextView tipView = new TextView(activity);
    tipView.setText(text);
    // A drawableRes of -1 means no icon.
    if (drawableRes != -1) {
      Drawable drawable = activity.getResources().getDrawable(drawableRes, null);
      // The icon is made square, with both sides equal to the tipIcon dimension, and placed
      // below the text.
      drawable.setBounds(
          0,
          0,
          (int) activity.getResources().getDimension(DimenIds.tipIcon),
          (int) activity.getResources().getDimension(DimenIds.tipIcon));
      tipView.setCompoundDrawables(null, null, null, drawable);
    }

    // The label is added to the window's content view, centred vertically at the right edge and
    // pushed down by topMargin pixels.
    ViewGroup viewGroup = activity.findViewById(android.R.id.content);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    layoutParams.topMargin = topMargin;
    viewGroup.addView(tipView, layoutParams);

    // The wrapper forwards the tip view itself to the caller's listener and ignores a null
    // listener, so passing null just leaves the label inert.
    tipView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (onClickListener != null) {
              onClickListener.onClick(tipView);
            }
          }
        });
  }

  /**
   * Shows a one-button prompt over whatever activity is on top of the stack, which is cast to
   * FragmentActivity so its lifecycle can be watched; with no top activity, or one that is
   * finishing, nothing is shown.
   */
  public static void showNotifyDialog(
      final String message,
      final String btnText,
      final View.OnClickListener onClickListener,
      boolean cancelOutside) {
    FragmentActivity topActivity =
        (FragmentActivity) ActivityStack.getInstance().getTopActivity();
    if (topActivity == null || topActivity.isFinishing()) {
      return;
    }

    // The dialog is built on the UI thread, so this method can be called from any thread.
    topActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            final LayoutDialog alertDialog =
                new LayoutDialog(topActivity, DialogStyles.notifyDialog)
                    .setText(ViewIds.contentText, message)
                    .setText(ViewIds.confirmButton, btnText)
                    .setOnClick(ViewIds.confirmButton, onClickListener, cancelOutside);

            // Both side margins of the content layout are set to the dialogMargin dimension; if
            // the view has no layout params yet, MATCH_PARENT by WRAP_CONTENT params are made
            // first.
            View view = alertDialog.findViewById(ViewIds.contentLayout);
            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
              layoutParams =
                  new ViewGroup.MarginLayoutParams(
                      ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMarginStart(
                (int) topActivity.getResources().getDimension(DimenIds.dialogMargin));
            layoutParams.setMarginEnd(
                (int) topActivity.getResources().getDimension(DimenIds.dialogMargin));
            view.setLayoutParams(layoutParams);

            // Back press and outside taps cannot close the dialog, so whether the button closes it
            // depends on the cancelOutside flag handed to setOnClick.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            // The activity is checked again because the runnable runs later than the first check
            // and the activity may have started finishing in between.
            if (topActivity == null || topActivity.isFinishing()) {
              return;
            }

            // When the activity is destroyed, the observer dismisses the dialog if it is still
            // showing and then removes itself, so it fires only once.
            topActivity
                .getLifecycle()
                .addObserver(
                    new LifecycleObserver() {
                      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                      public void onDestroy() {
                        if (null != alertDialog && alertDialog.isShowing()) {
                          alertDialog.dismiss();
                        }
                        topActivity.getLifecycle().removeObserver(this);
                      }
                    });

            alertDialog.show();
          }
        });
  }

  /**
   * Only codes -2, -3, -4 and -5 lead to a prompt; -1 and the OK codes 0 and 1 leave the message
   * empty and return. createChannel is accepted but not read.
   */
  public static void checkNotifyPermission(
      final Context context,
      final String channelId,
      boolean createChannel,
      boolean mustOpenHeadsUps) {
    final int result = getNotifyPermissionState(context, channelId, mustOpenHeadsUps);
    Logger2.info("FcmManager", "checkNotifyPermission() result:" + result);

    String message = "";
    switch (result) {
      case -1: // channel does not exist
        message = "";
        break;

      case -2:
      case -5:
        message = AppUtils.getString(ConfigKeys.openNotificationTip);
        break;

      case -3:
        message = AppUtils.getString(ConfigKeys.headsUpTip);
        break;

      case -4:
        message = AppUtils.getString(ConfigKeys.lowImportanceTip);
        break;
    }

    if (TextUtils.isEmpty(message)) {
      return;
    }

    // The button always opens settings for the parcel-search channel, whatever channelId was
    // passed in; code -5 (all notifications off) opens the app details screen instead of the
    // channel screen.
    final int showResult = result;
    showNotifyDialog(
        message,
        AppUtils.getString(ConfigKeys.confirm),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openNotifySettings(
                context, "notification_channel_id_fcm_sp_parcel_search", (showResult == -5));
          }
        },
        true);
  }

  /**
   * Returns -5 when notifications are off for the app, -1 when the channel does not exist, 1 or 0
   * when importance is high enough, and -2, -3 or -4 when it is too low; below Android O it
   * returns 0 once notifications are on.
   */
  public static int getNotifyPermissionState(
      Context context, String channelId, boolean isHeadUpType) {
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
    boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
    if (!notificationsEnabled) {
      return -5; // notifications are disabled
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel =
          NotificationManagerCompat.from(context).getNotificationChannel(channelId);
      if (notificationChannel == null) {
        return -1; // need new channel
      }

      int importance = notificationChannel.getImportance();
      Logger2.info("Service_Point_APP", "channelId:" + channelId + " importance:" + importance);

      // For heads-up use, HIGH is required: importance DEFAULT fails the HIGH check but passes the
      // DEFAULT one, so it returns -3, while LOW or below returns -4.
      if (isHeadUpType) {
        // head up type
        boolean isOpen = (importance >= NotificationManager.IMPORTANCE_HIGH);
        if (isOpen) {
          return 1; // notify is OK
        }

        // setImportance here acts on the channel object read back above; in both low cases HIGH is
        // requested before returning.
        if (importance >= NotificationManager.IMPORTANCE_DEFAULT) {
          notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
          return -3;
        }

        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return -4;
      }
      // not head up
      boolean isOpen = (importance >= NotificationManager.IMPORTANCE_DEFAULT);
      if (isOpen) {
        return 0; // notify is ok
      }

      notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
      return -2;
    }

    return 0; // notify is OK (below Android O)
  }

  /**
   * Picks one of three settings screens: on Android O and later, the app details screen when
   * isAlertSetting is true, else that channel's notification screen; on older versions, the app
   * notification screen with package and uid extras.
   */
  public static void openNotifySettings(
      Context context, String channelId, boolean isAlertSetting) {
    Intent intent = new Intent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (isAlertSetting) {
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
      } else {
        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
      }
    } else {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra("app_package", context.getPackageName());
      intent.putExtra("app_uid", context.getApplicationInfo().uid);
    }
    // If the settings screen cannot be started, the exception is reported to CrashReporter with
    // the channel id instead of being thrown.
    try {
      UiUtils.startActivity(context, intent);
    } catch (Exception e) {
      CrashReporter.reportNativeException(
          "NATIVE_NOTIFY", "openNotifySettingPage() channelId:" + channelId, e);
    }
  }

  /**
   * Cancels every notification this app has posted, not just those on one channel.
   */
  public static void clearNotifications(@NonNull Context context) {
    Logger2.info("FcmManager", "Clearing alerts from the notification centre");
    final NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

  /**
   * Runs only when RegionCheck.isTaiwanLegacy() is true; elsewhere no channel is created and no
   * prompt is shown.
   */
  public static void initParcelSearchChannel(Context context) {
    if (!RegionCheck.isTaiwanLegacy()) {
      return;
    }

    boolean isNewChannel = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // The channel is created only when missing, with HIGH importance and a custom raw sound, so
      // the settings of an existing channel are left as they are.
      if (notificationManager.getNotificationChannel(
              "notification_channel_id_fcm_sp_parcel_search")
          == null) {
        AppUtils.createNotificationChannel(
            context,
            "notification_channel_id_fcm_sp_parcel_search",
            "sp_notify_parcel_search",
            NotificationManager.IMPORTANCE_HIGH,
            AppUtils.getResourceUri(context, RawIds.notify_sound));
        isNewChannel = true;
      }
    }
    // Heads-up is always required for this channel, so importance below HIGH leads to a prompt.
    checkNotifyPermission(context, "notification_channel_id_fcm_sp_parcel_search", isNewChannel, true);
  }

  /**
   * A null throwable gives a fixed placeholder; a throwable with a message gives only that
   * message.
   */
  public static String getThrowableInfo(Throwable throwable) {
    StringBuilder stringBuilder = new StringBuilder();
    if (throwable == null) {
      return stringBuilder.append("throwable info is empty").toString();
    }

    // With no message, the simple class name is followed by at most three stack frames, one per
    // line; for example a message-less NullPointerException with ten frames gives the name plus
    // its top three frames.
    if (TextUtils.isEmpty(throwable.getMessage())) {
      stringBuilder.append(throwable.getClass().getSimpleName());
      stringBuilder.append("\n");

      StackTraceElement[] stackTraceElements = throwable.getStackTrace();
      // Math.min keeps the loop inside the array when fewer than three frames exist, and an empty
      // stack gives just the name line.
      int size = Math.min(stackTraceElements.length, 3);
      for (int i = 0; i < size; i++) {
        stringBuilder.append(stackTraceElements[i]);
        stringBuilder.append("\n");
      }
    } else {
      stringBuilder.append(throwable.getMessage());
    }

    return stringBuilder.toString();
  }

  /**
   * A null throwable, or one with no message, shows nothing, since showMessage skips empty text.
   */
  public static void showThrowableMessage(Throwable throwable, boolean useDialog) {
    showMessage(throwable == null ? "" : throwable.getMessage(), useDialog);
  }

  /**
   * useDialog true shows the text with ToastUtils.showWarning and false with showDefault; null or
   * empty text is skipped.
   */
  public static void showMessage(CharSequence message, boolean useDialog) {
    if (TextUtils.isEmpty(message)) {
      return;
    }

    if (useDialog) {
      ToastUtils.showWarning(message);
    } else {
      ToastUtils.showDefault(message);
    }
  }

  /**
   * A null result or an empty result.message shows nothing.
   */
  public static void showResultMessage(Result result, boolean useDialog) {
    showMessage(result == null ? "" : result.message, useDialog);
  }

  /**
   * Forwards the path and bundle to Router2 and ignores whatever navigate returns.
   */
  public static void openRnPage(String path, Bundle bundle) {
    Router2.navigate(path, bundle);
  }

  /**
   * Either defers the error prompt or opens the error dialog route now; it defers only when there
   * is no top activity, this code runs in the ":react" process, and the main provider reports the
   * home page has not been shown.
   */
  public static void showRnErrorDialog(String errorMsg) {
    FragmentActivity topActivity =
        (FragmentActivity) ActivityStack.getInstance().getTopActivity();
    if (topActivity == null && BizUiUtils.isReactProcess(AppUtils.getAppContext())) {
      if (!IpcProviders.getMainProvider().hasShowHomePage()) {
        Logger2.info("Service_Point_RN", "Home页待弹出RN提示弹框");
        // The flag and message are kept in the service-point store for later display; a null
        // message is stored as an empty string.
        CacheStores.getServicePointStore().putBoolean("rn_need_show_error_dialog", true);
        if (TextUtils.isEmpty(errorMsg)) {
          errorMsg = "";
        }
        CacheStores.getServicePointStore().putString("rn_error_dialog_msg", errorMsg);
        return;
      }
    }

    Bundle bundle = new Bundle();
    // The raw error text is shown only in dev mode and only when it is non-empty; otherwise the
    // configured generic React error text is used.
    if (EnvironmentManager.isDevMode() && !TextUtils.isEmpty(errorMsg)) {
      bundle.putString("content", errorMsg);
    } else {
      bundle.putString(
          "content", AppUtils.getString(ConfigKeys.rnErrorContent));
    }
    bundle.putString("confirm", AppUtils.getString(ConfigKeys.confirm));
    // Both margins use the same dialogMargin dimension as showNotifyDialog, converted to whole
    // pixels.
    bundle.putInt(
        "margin_left",
        (int) AppUtils.getAppContext().getResources().getDimension(DimenIds.dialogMargin));
    bundle.putInt(
        "margin_right",
        (int) AppUtils.getAppContext().getResources().getDimension(DimenIds.dialogMargin));
    bundle.putBoolean("cancel_outside", false);
    openRnPage(
        "/rn/RnErrorDialogActivity",
        bundle);
  }

  /**
   * The URL is the environment base URL joined directly to uriPath with no separator added, so
   * uriPath has to bring its own leading slash if one is needed; if the router returns no web
   * provider, nothing is opened.
   */
  public static void openWebPage(Context context, String uriPath, Bundle bundle) {
    IWebProvider webProvider = (IWebProvider) Router2.navigate("/hybrid/provider/hybrid");
    if (webProvider != null) {
      String url = EnvironmentManager.getBaseUrl() + uriPath;
      Logger2.info("Service_Point_APP", "url " + url);
      webProvider.openWebPage(context, url, bundle);
    }
  }

  /**
   * Runs the runnable on the calling thread and returns true, which matches the shape of
   * Callable<Boolean>.call().
   */
  public static Boolean runAsCallable(Runnable runnable) throws Exception {
    runnable.run();
    return true;
  }

  /**
   * Resolves a raw resource by name, without extension, in this package; an empty name or an
   * unknown one (id 0) gives null.
   */
  public static Uri getSoundUri(Context context, String sound) {
    Uri result = null;
    int resId = 0;
    try {
      if (!TextUtils.isEmpty(sound)) {
        resId =
            context
                .getResources()
                .getIdentifier(sound, "raw", context.getPackageName());
      }
      if (resId > 0) {
        result = AppUtils.getResourceUri(context, resId);
      }
    } catch (Exception e) {
      Logger2.error("Service_Point_APP", "getUriBySoundName() error", e);
      CrashReporter.reportNativeException(
          "NATIVE_NOTIFY", "getUriBySoundName() error", e);
    }
    return result;
  }
}

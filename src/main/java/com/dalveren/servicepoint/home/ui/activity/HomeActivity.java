/*
 * Runs the home screen: each resume resets per-user state and reloads in a fixed chain,
 * fetchUserInfo, then fetchMenuLanguage, then fetchHomeMenu, then showHomeMenu. The menu and
 * sidebar configs arrive as JSON strings and are parsed, then pruned by filterHomeMenu against the
 * app and point permission lists saved from the user info. showHomeMenu fills the menu list, its
 * scanner footer, the sidebar fragment and the top-right button, and starts an overview-count loop
 * on ActivityHandler. That loop refetches every 10 seconds until the activity is paused, finishing
 * or flagged by onCallback. Runtime permissions, point switching in a popup and a Bluetooth
 * scanner status are also handled here.
 */
package com.dalveren.servicepoint.home.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.WrapperLinearLayoutManager;
import com.dalveren.servicepoint.base.bean.pojo.ApolloAppConfigValue;
import com.dalveren.servicepoint.base.bean.pojo.NotificationNumInfo;
import com.dalveren.servicepoint.base.bean.pojo.PermInfo;
import com.dalveren.servicepoint.base.bean.pojo.PointInfo;
import com.dalveren.servicepoint.base.bean.pojo.UserInfo;
import com.dalveren.servicepoint.base.databinding.BaseDialogLayoutRvSelectBinding;
import com.dalveren.servicepoint.base.network.client.NetBizHelper;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;
import com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider;
import com.dalveren.servicepoint.base.ui.activity.BaseUpdateActivity;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.home.databinding.HomeActivityHomeBinding;
import com.dalveren.servicepoint.home.databinding.HomeItemScannerHintBinding;
import com.dalveren.servicepoint.home.entity.pojo.HomeMenu;
import com.dalveren.servicepoint.home.entity.pojo.HomeMenuLangInfoList;
import com.dalveren.servicepoint.home.entity.pojo.MainItem;
import com.dalveren.servicepoint.home.entity.pojo.OverviewItem;
import com.dalveren.servicepoint.home.entity.pojo.SlideItem;
import com.dalveren.servicepoint.home.ui.adapter.HomeMenuViewAdapter;
import com.dalveren.servicepoint.home.ui.fragment.HomeSlideFragment;

import app.api.ServicePointApi;
import callback.ResultCallback;
import cloudmsg.CloudMsgApi;
import app.common2.AnalyticsTracker;
import app.common2.IpcProviders;
import app.common2.ToastUtils;
import dialog.LayoutDialog;
import fcm.FcmManager;
import home.ColorIds;
import home.DimenIds;
import home.ImageIds;
import home.LangUtils;
import home.LayoutIds;
import home.RnErrors;
import home.ViewIds;
import json.HeaderBuilder;
import logcore.Logger2;
import app.patrol.PatrolReportManager;
import app.popup.SelectablePopupWindow;
import app.region.RegionCheck;
import network.request.RequestLauncher;
import app.router.Router2;
import app.servicepoint.CacheStores;
import store.StartupMonitor;
import app.json.ActivityUtils;
import app.json.GsonUtils2;
import app.json.ImageLoader;
import app.json.StatusBarUtils;
import app.json.UiUtils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

@Route(
    path = "/home/HomeActivity")
public class HomeActivity extends BaseUpdateActivity<HomeActivityHomeBinding>
    implements NetBizHelper.Callback, View.OnClickListener {
  /**
   * Tag for most Logger2 calls in this class; a few calls use fixed "Service_Point_APP" or
   * "Service_Point_RN" tags instead.
   */
  public final String logTag = "ServicePoint_HomeActivity";
  /**
   * Filled by Router2.inject in onCreate, so it is set before onResume calls fetchUserInfo, which
   * dereferences it.
   */
  @Autowired(name = "/login/provider/login")
  public ILoginProvider loginProvider;

  public HomeMenuViewAdapter menuAdapter;
  /**
   * Set to true by onCallback and cleared after a successful user info fetch; while true,
   * fetchOverview drops pending refreshes and stops the count loop.
   */
  public boolean dataLoaded;
  /**
   * True from onPause until resetUserState in the next onResume; fetchOverview checks it to end
   * the polling loop.
   */
  public boolean paused;
  /**
   * Cleared on every resume and replaced only by a successful fetchUserInfo response.
   */
  public UserInfo userInfo;
  /**
   * Overview config from the last home menu load; fetchOverview passes it to showOverview with
   * each new count response.
   */
  public OverviewItem overviewItem;
  /**
   * Inflated once in initView and reused as the menu adapter footer, so its bindings persist
   * across menu reloads.
   */
  public View scannerHintView;
  public HomeItemScannerHintBinding scannerHintBinding;
  /**
   * Page opened when the scanner footer content is tapped; set from the "scanner_item_content" sub
   * item in showMainItems.
   */
  public String scannerJsName;
  public HomeSlideFragment slideFragment;
  /**
   * Target pages for the inbound and outbound count tiles, set in showOverview and null until the
   * first overview is shown.
   */
  public String inboundJsName;
  public String outboundJsName;
  /**
   * Counts taps on the version view; onVersionTap resets it at 5.
   */
  public int debugTapCount;
  /**
   * Created lazily on first showPointSelector and reused afterwards; onDestroy and onKeyDown
   * null-check it.
   */
  public PointSwitchDialog pointSelectDialog;
  /**
   * Built once in collectMissingPermissions; maps a permission to its display label, and both
   * location permissions share one label.
   */
  public HashMap<String, String> permissionMap;
  /**
   * Missing permissions from the latest collectMissingPermissions run; cleared at the start of
   * each run.
   */
  public ArrayList<String> pendingPermissions = new ArrayList<>();
  /**
   * Created with the activity, so Handler's no-argument constructor binds it to the Looper of the
   * thread that constructs the activity.
   */
  public ActivityHandler handler = new ActivityHandler(this);

  /**
   * Trimmed "app"-prefixed permission names from the user info plus two fixed entries; the menu
   * and sidebar filters keep only items whose name is listed here.
   */
  public ArrayList<String> appPermissions = new ArrayList<>();
  /**
   * Keys from the user's point permission JSON whose value is the number 1;
   * isPointPermissionDenied checks point functions against it.
   */
  public ArrayList<String> pointPermissions = new ArrayList<>();
  /**
   * Ensures StartupMonitor.onFirstLoaded fires once, on the first user info response, whether that
   * response succeeded or failed.
   */
  public boolean userInfoFetched = false;
  /**
   * Registered only when RegionCheck.isBrazilAlt() is true; both handled events re-read the paired
   * devices and refresh the scanner switch and status text.
   */
  public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();

      if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
        // The -1 default matches no adapter state, so an intent without the extra is ignored.
        int connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Only the connected state triggers a refresh here; disconnection is picked up through
        // ACTION_ACL_DISCONNECTED instead.
        if (connectState == BluetoothAdapter.STATE_CONNECTED) {
          Logger2.info(logTag, "STATE_CONNECTED " + (device != null ? device.getName() : null));
          refreshBluetoothStatus("STATE_CONNECTED");
        }
      } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Logger2.info(logTag, "ACTION_ACL_DISCONNECTED " + (device != null ? device.getName() : null));
        refreshBluetoothStatus("ACTION_ACL_DISCONNECTED");
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Order matters: the NetBizHelper callback and router injection come first, and initView must
    // run before any code touches the fragment or scanner footer bindings.
    super.onCreate(savedInstanceState);
    // Paired with removeCallback in onDestroy, so this activity gets onCallback only while alive.
    NetBizHelper.getInstance().addCallback(this);
    Router2.inject(this);
    setupStatusBar();
    initView();
    BizUiUtils.initParcelSearchChannel(this);
    showRnErrorDialog();
    initReactBundles();
    initReactProvider();
    PatrolReportManager.getInstance().registerLifecycleListener();
    // Uses the same region check as unregisterBluetoothReceiver, so register and unregister stay
    // matched.
    registerBluetoothReceiver();
    initWebProvider();
  }

  @NonNull
  @Override
  public HomeActivityHomeBinding createBinding() {
    return HomeActivityHomeBinding.inflate(getLayoutInflater());
  }

  public final void setupStatusBar() {
    StatusBarUtils.applyStatusBarPadding(this, binding.content.statusBarView);
  }

  public void initView() {
    // The drawer cannot be swiped open; onClick opens and closes it from the user profile view.
    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    binding.content.refreshLayout.setColorSchemeResources(ColorIds.refresh_color);
    binding.content.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Passing true skips the loading dialog and lets setRefreshing stop the swipe spinner when
        // the chain ends or fails.
        fetchUserInfo(true);
      }
    });

    WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
    binding.content.menuList.setLayoutManager(layoutManager);
    menuAdapter = new HomeMenuViewAdapter();

    // Inflated with no parent because the adapter attaches it later as a footer.
    scannerHintView = getLayoutInflater().inflate(LayoutIds.scanner_hint_item, null);
    scannerHintBinding = HomeItemScannerHintBinding.bind(scannerHintView);
    // Routed through onScannerSwitchChanged, which ignores the programmatic setChecked calls made
    // by refreshBluetoothStatus.
    scannerHintBinding.bluetoothSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onScannerSwitchChanged(buttonView, isChecked));
    scannerHintBinding.contentView.setOnClickListener(v -> BizUiUtils.openReactPage(this, scannerJsName));

    menuAdapter.setItemClickListener(this::onMainItemClick);
    binding.content.menuList.setAdapter(menuAdapter);

    binding.content.userProfileView.setOnClickListener(this);
    binding.content.pointNameView.setOnClickListener(this);
    slideFragment = new HomeSlideFragment();
    // commitAllowingStateLoss lets the fragment be added even if state was already saved;
    // showSlideItems and showUserInfo later update it through its arguments.
    getSupportFragmentManager()
        .beginTransaction()
        .add(ViewIds.slide_container, slideFragment)
        .commitAllowingStateLoss();
    // The bell shows only when RegionCheck.isNotBrazil() is true, the same condition
    // fetchNotificationCount checks before loading the badge.
    if (RegionCheck.isNotBrazil()) {
      binding.content.notificationView.setVisibility(View.VISIBLE);
    } else {
      binding.content.notificationView.setVisibility(View.GONE);
    }
    binding.content.notificationView.setOnClickListener(v -> BizUiUtils.openReactPage(this, "spx-sp-rn/SP/drawer/AnnouncementCenter"));

    binding.content.inboundView.setOnClickListener(v -> onInboundClick(v));
    binding.content.outboundView.setOnClickListener(v -> onOutboundClick(v));

    // Five taps on the version view show the bundle versions; see onVersionTap.
    binding.content.versionView.setOnClickListener(v -> onVersionTap(v));
  }

  private void onScannerSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    // setChecked from refreshBluetoothStatus also fires this listener; isPressed is true only for
    // a user tap, so only taps open the dialog.
    if (!buttonView.isPressed()) {
      return;
    }
    // The switch is not reverted here; the dialog sends the user to system Bluetooth settings, and
    // the real state comes back later through the receiver.
    if (isChecked) {
      showScannerDialog(RnErrors.scanner_connect_hint);
    } else {
      showScannerDialog(RnErrors.scanner_disconnect_hint);
    }
  }

  private void onMainItemClick(MainItem item) {
    if (item == null) {
      return;
    }
    LangUtils.recordMainItemClick(item);
    // Page type 1 opens a web page, 2 opens through openRnPage, and any other value, including
    // unset, opens through openReactPage.
    if (item.getPageType() == 1) {
      BizUiUtils.openWebPage(this, item.getJsName(), null);
    } else if (item.getPageType() == 2) {
      BizUiUtils.openRnPage(item.getJsName(), null);
    } else {
      BizUiUtils.openReactPage(this, item.getJsName());
    }
  }

  private void onVersionTap(View view) {
    // Taps one to four do nothing; the fifth resets the count and shows the toast, so the tenth
    // tap shows it again.
    debugTapCount++;
    if (debugTapCount >= 5) {
      debugTapCount = 0;
      // Only rnService is null-checked before building the message; webService is used directly
      // inside that branch.
      IReactProvider rnService = (IReactProvider) Router2.navigate("/react/provider/react");
      IWebProvider webService = (IWebProvider) Router2.navigate("/hybrid/provider/hybrid");
      if (rnService != null) {
        final String bundleName = "spx-sp-rn";
        String targetPrompt =
            "common bundle use version:" + rnService.getAppVersion("common") + " builtin version:" +
                rnService.getBundleVersion("common") + "sp bundle use version:" + rnService.getAppVersion(
                    bundleName) + " builtin version:" + rnService.getBundleVersion(bundleName) +
                " shopeepay use version" + rnService.getAppVersion("shopeepay") + " builtin version:" +
                rnService.getBundleVersion("shopeepay") + " shopeepay version number:" + rnService.getShopeePayBundleVersion()
                + " offline asset version :" + webService.getWebUrl("spx-asset-app-tw");
        ToastUtils.showLong(targetPrompt);
        Logger2.info(logTag, targetPrompt);
      }
    }
  }

  public final void setRefreshing(boolean isFromNotify) {
    // Only pull-to-refresh flows (isFromNotify true) show the swipe spinner, so only they stop it
    // here; other flows rely on the loading dialog.
    if (isFromNotify) {
      binding.content.refreshLayout.setRefreshing(false);
    }
  }

  public final void showHomeMenu(HomeMenu homeMenu, boolean isSuccess, String msg) {
    // A null menu makes every part receive null, and each show method then treats it as empty
    // data.
    ArrayList<MainItem> mainItems = homeMenu == null ? null : homeMenu.getMainItems();
    ArrayList<SlideItem> slideItems = homeMenu == null ? null : homeMenu.getSidebarMenus();
    OverviewItem scannerItem = homeMenu == null ? null : homeMenu.getScannerInfo();
    showTopRightButton(homeMenu == null ? null : homeMenu.getRightTopBtnImg(),
        homeMenu == null ? null : homeMenu.getRightTopBtnJsName());
    showMainItems(mainItems, isSuccess, msg, scannerItem);
    showSlideItems(slideItems, isSuccess, msg);

    overviewItem = homeMenu == null ? null : homeMenu.getOverviews();
    // Removing any pending refresh first keeps a single overview loop running after repeated menu
    // loads.
    handler.removeMessages(ActivityHandler.MSG_REFRESH_OVERVIEW);
    if (overviewItem == null) {
      // 为空则把数量隐藏
      showOverview(null, null, isSuccess, null);
      // A missing overview on a failed load still falls through and starts the loop, so counts
      // keep refreshing from the previous overviewItem.
      if (isSuccess) {
        return;
      }
    }
    // Sent at once rather than delayed; arg1 ARG_REFRESH_DELAY makes the handler call
    // fetchOverview(true), so a failure on this first fetch shows a toast.
    Message m = Message.obtain();
    m.what = ActivityHandler.MSG_REFRESH_OVERVIEW;
    m.arg1 = ActivityHandler.ARG_REFRESH_DELAY;
    handler.sendMessage(m);
  }

  public final void fetchMenuLanguage(boolean isFromNotify) {
    // Pauses overview polling while the menu reloads; showHomeMenu restarts it at the end of the
    // chain.
    handler.removeMessages(ActivityHandler.MSG_REFRESH_OVERVIEW);
    // A null dialog for pull-to-refresh avoids showing a loading dialog on top of the swipe
    // spinner.
    ServicePointApi.fetchHomeLanguageConfig(this, isFromNotify ? null : loadingDialog,
        new ResultCallback<ApolloAppConfigValue>() {
          @Override
          public void onResult(
              Result<ApolloAppConfigValue> result,
              Object tag,
              boolean isSuccess,
              String msg,
              boolean isCacheData,
              Object... exts) {
            HomeMenuLangInfoList langInfo = null;
            if (isSuccess && (result.data instanceof ApolloAppConfigValue)) {
              try {
                ApolloAppConfigValue response = (ApolloAppConfigValue) result.data;
                String value = response.getValue();
                if (!TextUtils.isEmpty(value)) {
                  // The stored value goes through HeaderBuilder before Gson parsing; a
                  // JSONException leaves langInfo null.
                  String json = new HeaderBuilder(value).toString();
                  langInfo = GsonUtils2.getDefaultGson().fromJson(json, HomeMenuLangInfoList.class);
                }
              } catch (JSONException e) {
                Logger2.error("Service_Point_APP", "getHomeMenuLanguageInfo() error:" + e.getMessage(), e);
              }
            }
            // Runs on success and failure alike, so a failed or empty config replaces the old
            // language info with null before the menu loads.
            LangUtils.setMenuLangInfo(langInfo);
            // The menu is fetched after the language info is set, so the menu texts can use the
            // new language info.
            fetchHomeMenu(isFromNotify);
          }
        });
  }

  public final void fetchNotificationCount() {
    // Same region condition that controls the bell's visibility in initView.
    if (!RegionCheck.isNotBrazil()) {
      return;
    }
    CloudMsgApi.fetchNotificationCount(this, null, new ResultCallback<NotificationNumInfo>() {
      @Override
      public void onResult(@NonNull Result<NotificationNumInfo> result, Object tag, boolean isSuccess, String msg,
                           boolean isCacheData, Object... exts) {
        if (isSuccess && (result.data instanceof NotificationNumInfo)) {
          NotificationNumInfo data = (NotificationNumInfo) result.data;
          int count = data.getAll();
          int max = 99;
          // The badge caps at 99: a count of 150 shows "99+", 7 shows "7", and 0 or less hides the
          // badge with INVISIBLE so its layout space stays.
          if (count > max) {
            String num = String.valueOf(max) + "+";
            binding.content.notificationCountView.setText(num);
            binding.content.notificationCountView.setVisibility(View.VISIBLE);
          } else if (count > 0) {
            String num = String.valueOf(count);
            binding.content.notificationCountView.setText(num);
            binding.content.notificationCountView.setVisibility(View.VISIBLE);
          } else {
            binding.content.notificationCountView.setVisibility(View.INVISIBLE);
          }
        } else {
          // A failed count fetch shows a result dialog, while the other fetches in this class use
          // a toast.
          BizUiUtils.showResultDialog(result, msg);
        }
      }
    });
  }

  public final void fetchUserInfo(boolean isFromNotify) {
    loginProvider.requestUserInfo(this, isFromNotify ? null : loadingDialog, new ResultCallback<UserInfo>() {
      @Override
      public void onResult(Result<UserInfo> result, Object tag, boolean isSuccess, String msg, boolean isCacheData,
                           Object... exts) {
        // A successful response drives the rest of the reload chain; a response whose data is not
        // a UserInfo changes nothing.
        if (isSuccess) {
          if (result.data instanceof UserInfo) {
            userInfo = (UserInfo) result.data;
            // Passes showSuccessDialog true; checkLoginState itself returns early unless
            // RegionCheck.isNotBrazil() is true.
            checkLoginState(true);
            fetchNotificationCount();
            showUserInfo(userInfo);
            // Both permission lists must be saved before fetchMenuLanguage, because the filters
            // applied when the home menu arrives read them.
            savePermissions(userInfo);
            savePointPermission(userInfo);
            fetchMenuLanguage(isFromNotify);
            // Clearing the flag set by onCallback lets the overview loop, restarted by
            // showHomeMenu, run again.
            if (dataLoaded) {
              dataLoaded = false;
            }
          }
        } else {
          BizUiUtils.showResultToast(result, msg);
          // Stops the swipe spinner on failure, since the chain ends here and fetchHomeMenu will
          // not stop it.
          setRefreshing(isFromNotify);
        }
        // Runs after either branch, so a failed first attempt still marks startup as loaded.
        if (!userInfoFetched) {
          StartupMonitor.getInstance().onFirstLoaded();
          userInfoFetched = true;
        }
      }
    });
  }

  /**
   * Static with a SoftReference so queued messages do not hold the activity strongly; a cleared
   * reference makes messages no-ops.
   */
  public static class ActivityHandler extends Handler {
    public SoftReference<HomeActivity> activityRef;
    static final int MSG_REFRESH_OVERVIEW = 1;
    /**
     * arg1 equals this only for the immediate message from showHomeMenu; the 10-second follow-ups
     * from sendEmptyMessageDelayed carry arg1 0 and map to fetchOverview(false).
     */
    static final int ARG_REFRESH_DELAY = 1;

    public ActivityHandler(HomeActivity activity) {
      this.activityRef = new SoftReference<HomeActivity>(activity);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      switch (msg.what) {
        case MSG_REFRESH_OVERVIEW:
          // A collected or cleared activity ends the loop, because nothing reschedules the
          // message.
          if (activityRef.get() == null) {
            return;
          }
          if (msg.arg1 == ARG_REFRESH_DELAY) {
            activityRef.get().fetchOverview(true);
          } else {
            activityRef.get().fetchOverview(false);
          }
          break;
      }
    }
  }

  public final void fetchOverview(boolean isDelay) {
    // Returning without rescheduling ends the loop once the activity is finishing.
    if (isFinishing()) {
      return;
    }
    // Clearing pending messages here ends the loop; showHomeMenu is the only method in this class
    // that starts it again.
    if (paused || dataLoaded) {
      handler.removeMessages(ActivityHandler.MSG_REFRESH_OVERVIEW);
      return;
    }
    ServicePointApi.fetchParcelCount(this, null, new ResultCallback<JsonObject>() {
      @Override
      public void onResult(Result<JsonObject> result, Object tag, boolean isSuccess, String msg, boolean isCacheData,
                           Object... exts) {
        JsonObject data = null;
        // On failure, data stays null and showOverview shows every count as 0; the failure toast
        // appears only on the first fetch of a loop.
        if (isSuccess) {
          if (result.data instanceof JsonObject) {
            data = (JsonObject) result.data;
          }
        } else if (isDelay) {
          BizUiUtils.showResultToast(result, msg);
        }
        showOverview(overviewItem, data, isSuccess, msg);
        // Remove-then-send keeps at most one refresh queued; each response schedules the next
        // fetch 10000 ms later.
        handler.removeMessages(ActivityHandler.MSG_REFRESH_OVERVIEW);
        handler.sendEmptyMessageDelayed(ActivityHandler.MSG_REFRESH_OVERVIEW, 10 * 1000);
      }
    });
  }

  public final void showPointSelector(List<PointInfo> pointList) {
    if (pointSelectDialog == null) {
      pointSelectDialog = new PointSwitchDialog(this);
    }
    // The list is set before the finishing check, so a reused dialog always holds the latest
    // points.
    pointSelectDialog.setData(pointList);
    if (isFinishing()) {
      return;
    }
    // Centered over the activity's content root; onKeyDown blocks Back while it is showing, so a
    // point must be confirmed.
    pointSelectDialog.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
  }

  public final boolean isCurrentPointMissing(UserInfo info) {
    if (info == null) {
      // Null info or an empty point list counts as not missing, so no selector appears.
      return false;
    }
    List<PointInfo> pointList = info.getPointList();
    int size = pointList == null ? 0 : pointList.size();
    if (size == 0) {
      return false;
    }
    boolean find = false;
    long curPointId = info.getCurrentPointId();
    // Linear search for the current id: with points 3 and 5 and current id 4, nothing matches and
    // the method returns true.
    for (int i = 0; i < size; i++) {
      PointInfo attachInfo = pointList.get(i);
      if ((attachInfo != null) && (curPointId == attachInfo.getPointId())) {
        find = true;
        break;
      }
    }
    return !find;
  }

  public final void showOverview(OverviewItem item, JsonObject data, boolean isSuccess, String msg) {
    if (item == null) {
      // On a failed load with no overview, the tiles keep their last state instead of being
      // hidden.
      if (isSuccess) {
        binding.content.inboundView.setVisibility(View.GONE);
        binding.content.outboundView.setVisibility(View.GONE);
      }
      return;
    }
    List<OverviewItem> subItems = item.getChildItems();
    int size = subItems == null ? 0 : subItems.size();
    if (subItems == null || subItems.isEmpty()) {
      binding.content.inboundView.setVisibility(View.GONE);
      binding.content.outboundView.setVisibility(View.GONE);
    } else {
      OverviewItem sub;
      for (int i = 0; i < size; i++) {
        sub = subItems.get(i);
        // Child items are matched by JSON key; keys other than "to_inbound" and "to_outbound" are
        // ignored, and a tile whose key is absent keeps its previous state.
        if ("to_inbound".equals(sub.getOverviewJsonKey())) {
          bindOverviewItem(sub, data, binding.content.inboundView, binding.content.inboundTitleView,
              binding.content.inboundCountView);
          inboundJsName = sub.getJsName();
        } else if ("to_outbound".equals(sub.getOverviewJsonKey())) {
          bindOverviewItem(sub, data, binding.content.outboundView, binding.content.outboundTitleView,
              binding.content.outboundCountView);
          outboundJsName = sub.getJsName();
        }
      }
    }
  }

  public final void showMainItems(ArrayList<MainItem> mainItems, boolean isSuccess, String msg,
                                  OverviewItem scannerItem) {
    if ((mainItems == null) || mainItems.isEmpty()) {
      // A successful but empty menu shows the no-data view; on failure the network-error view
      // appears only if nothing was shown before, otherwise the old menu stays.
      if (isSuccess) {
        // data is null
        binding.content.menuContainer.setVisibility(View.GONE);
        binding.content.emptyView.setVisibility(View.VISIBLE);
        binding.content.emptyImageView.setImageDrawable(getDrawable(ImageIds.empty_data));
        binding.content.emptyTextView.setText(getString(RnErrors.no_data));
      } else if ((menuAdapter.getData() == null) || (menuAdapter.getData().size() == 0)) {
        // network error
        binding.content.menuContainer.setVisibility(View.GONE);
        binding.content.emptyView.setVisibility(View.VISIBLE);
        binding.content.emptyImageView.setImageDrawable(getDrawable(ImageIds.network_error));
        binding.content.emptyTextView.setText(getString(RnErrors.network_error));
      }
    } else {
      binding.content.menuContainer.setVisibility(View.VISIBLE);
      binding.content.emptyView.setVisibility(View.GONE);
      menuAdapter.setNewData(mainItems);

      // Removing the footer and returning here also skips the Bluetooth status refresh, which only
      // the scanner footer displays.
      if (scannerItem == null) {
        menuAdapter.removeAllFooterView();
        return;
      }
      // The footer is added only once; later loads reuse it and only rebind its texts.
      if (menuAdapter.getFooterLayout() == null) {
        Logger2.info(logTag, "footer view is null");
        menuAdapter.addFooterView(scannerHintView);
      }

      List<OverviewItem> subItems = scannerItem.getChildItems();
      if (subItems != null && !subItems.isEmpty()) {
        for (OverviewItem sub : subItems) {
          // Footer texts come from sub items keyed "scanner_item_title", "scanner_item_hint" and
          // "scanner_item_content"; only the content item also sets the page opened on tap.
          if (TextUtils.equals("scanner_item_title", sub.getOverviewJsonKey())) {
            scannerHintBinding.titleView.setText(
                LangUtils.getLocalizedText(sub.getItem(), sub.getItemDefaultName()));
          } else if (TextUtils.equals("scanner_item_hint", sub.getOverviewJsonKey())) {
            scannerHintBinding.hintView.setText(
                LangUtils.getLocalizedText(sub.getItem(), sub.getItemDefaultName()));
          } else if (TextUtils.equals("scanner_item_content", sub.getOverviewJsonKey())) {
            scannerHintBinding.contentView.setText(
                LangUtils.getLocalizedText(sub.getItem(), sub.getItemDefaultName()));
            scannerJsName = sub.getJsName();
          }
        }
      }
      // Syncs the footer's switch and status text with the current adapter state each time the
      // menu is shown.
      refreshBluetoothStatus("REFRESH_FROM_HOMEPAGE");
    }
  }

  public final void showSlideItems(ArrayList<SlideItem> slideItems, boolean isSuccess, String msg) {
    // An empty list from a failed load leaves the sidebar as it was; from a successful load it is
    // passed on, so the fragment reloads with no items.
    if ((slideItems == null) || slideItems.isEmpty()) {
      if (!isSuccess) {
        return;
      }
    }
    // The same arguments Bundle also holds the user keys written by showUserInfo, so both updates
    // keep each other's values.
    Bundle arguments = slideFragment.getArguments();
    if (arguments == null) {
      arguments = new Bundle();
    }
    arguments.putParcelableArrayList("slide_items", slideItems);
    // Fragment.setArguments throws once the fragment is added and its state is saved, so the
    // update is skipped in that window.
    if (!slideFragment.isStateSaved()) {
      slideFragment.setArguments(arguments);
      slideFragment.reloadData();
    }
  }

  public final void showUserInfo(UserInfo info) {
    if (info == null) {
      return;
    }
    binding.content.pointNameView.setText(info.getCurrentPointName());
    Bundle arguments = slideFragment.getArguments();
    if (arguments == null) {
      arguments = new Bundle();
    }
    String name = "";
    String email;
    // Login type 0 derives the name from the email: if "@" is at index 3, the name is the first
    // three characters; an email starting with "@" or without one leaves the name empty.
    if (info.getLoginType() == 0) {
      email = info.getEmail();
      if (!TextUtils.isEmpty(email)) {
        int index = email.indexOf("@");
        if (index > 0) {
          name = email.substring(0, index);
        }
      }
    } else {
      // Other login types show "UserID" followed by the numeric id in place of an email, for
      // example "UserID42", and take the name from the user name.
      email = "UserID" + info.getUserId();
      name = info.getUserName();
    }
    arguments.putString("user_name", name);
    arguments.putString("user_email", email);
    if (!slideFragment.isStateSaved()) {
      slideFragment.setArguments(arguments);
      slideFragment.reloadData();
    }

    // 当前网点缺失下弹出选择网点列表
    if (isCurrentPointMissing(info)) {
      showPointSelector(info.getPointList());
    }
  }

  public final void fetchHomeMenu(boolean isFromNotify) {
    // Last step of the reload chain; on failure showHomeMenu receives null with isSuccess false,
    // so the current screen mostly stays as it was.
    ServicePointApi.fetchHomeConfig(this, isFromNotify ? null : loadingDialog,
        new ResultCallback<ApolloAppConfigValue>() {
          @Override
          public void onResult(Result<ApolloAppConfigValue> result,
                               Object tag,
                               boolean isSuccess,
                               String msg,
                               boolean isCacheData,
                               Object... exts) {
            // The spinner stops before parsing, so it stops for both success and failure.
            setRefreshing(isFromNotify);
            if (isFromNotify && isSuccess) {
              ToastUtils.showSuccess(getString(RnErrors.refresh_success));
            }
            HomeMenu data = null;
            if (isSuccess) {
              if (result.data instanceof ApolloAppConfigValue) {
                try {
                  ApolloAppConfigValue response = (ApolloAppConfigValue) result.data;
                  String value = response.getValue();
                  if (!TextUtils.isEmpty(value)) {
                    // Parsed the same way as the language config; a JSONException leaves data
                    // null, so a successful call then renders as an empty menu.
                    String json = new HeaderBuilder(value).toString();
                    data = GsonUtils2.getDefaultGson().fromJson(json, HomeMenu.class);
                  }
                } catch (JSONException e) {
                  Logger2.error("Service_Point_APP", "getHomeInfo() error:" + e.getMessage(), e);
                }
              }
            } else {
              BizUiUtils.showResultToast(result, msg);
            }
            // Filtering mutates the menu's lists in place and returns the same object.
            HomeMenu finalData = filterHomeMenu(data);
            showHomeMenu(finalData, isSuccess, msg);
          }
        });
  }

  public final void showRnErrorDialog() {
    boolean needShow = CacheStores.getServicePointStore().getBoolean("rn_need_show_error_dialog", false);
    Logger2.info("Service_Point_RN", "Home needShow:" + needShow);
    if (needShow) {
      // The flag is cleared before showing, so a stored error is shown only once.
      CacheStores.getServicePointStore().putBoolean("rn_need_show_error_dialog", false);
      String msg = CacheStores.getServicePointStore().getString("rn_error_dialog_msg");
      BizUiUtils.showRnErrorDialog(msg);
    }
  }

  public final void showTopRightButton(String imageUrl, String jsName) {
    if (isFinishing()) {
      return;
    }
    // An empty page name hides the button with INVISIBLE, keeping its space in the top bar.
    if (TextUtils.isEmpty(jsName)) {
      binding.content.topRightButton.setVisibility(View.INVISIBLE);
      return;
    }
    binding.content.topRightButton.setVisibility(View.VISIBLE);
    if (!isFinishing() && !isDestroyed()) {
      CusImageView topRightButton = binding.content.topRightButton;
      int placeholder = ImageIds.top_right_placeholder;
      ImageLoader.load(imageUrl, topRightButton, placeholder, placeholder);
      // The listener is replaced on every menu load and opens the page name passed with that load.
      binding.content.topRightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AnalyticsTracker.trackClick("sp_app_frontpage", "overall_search_btn");
          BizUiUtils.openReactPage(HomeActivity.this, jsName);
        }
      });
    }
  }

  public final void bindOverviewItem(OverviewItem item, JsonObject data,
                                     View parentContainer, TextView subTitle, TextView count) {
    if (parentContainer == null) {
      return;
    }
    String name = item == null ? "" : item.getItem();
    String defaultName = item == null ? "" : item.getItemDefaultName();
    String key = item == null ? "" : item.getOverviewJsonKey();
    // A count stays 0 when the key is empty, data is null, the key is absent, or its value cannot
    // be read as an int; read errors are only logged.
    int cnt = 0;
    if (!TextUtils.isEmpty(key) && (data != null) && data.has(key)) {
      try {
        cnt = data.get(key).getAsInt();
      } catch (Exception e) {
        Logger2.error("Service_Point_APP", "showOverViewItem() error:" + e.getMessage(), e);
      }
    }
    // The tile is hidden only when both name and key are empty, for example for a null item; with
    // name empty, key "to_inbound" and data {"to_inbound":12}, the title is hidden and the count
    // shows "12".
    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(key)) {
      parentContainer.setVisibility(View.GONE);
    } else {
      parentContainer.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(name)) {
        subTitle.setText(LangUtils.getLocalizedText(name, defaultName));
        subTitle.setVisibility(View.VISIBLE);
      } else {
        subTitle.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(key)) {
        count.setText(String.valueOf(cnt));
        count.setVisibility(View.VISIBLE);
      } else {
        count.setVisibility(View.GONE);
      }
    }
  }

  public final void initReactBundles() {
    // Both init methods resolve the React provider through the router and call it without a null
    // check.
    IReactProvider rnService = (IReactProvider) Router2.navigate("/react/provider/react");
    rnService.showBundleTip(this);
  }

  public final void initReactProvider() {
    IReactProvider rnService = (IReactProvider) Router2.navigate("/react/provider/react");
    rnService.showWebTestTip(this);
  }

  public final void initWebProvider() {
    IWebProvider webService = (IWebProvider) Router2.navigate("/hybrid/provider/hybrid");
    // Unlike the React provider calls, a missing web provider is tolerated here.
    if (webService != null) {
      webService.bindWebLifecycle(this, this);
    }
  }

  public final boolean checkPermissions() {
    collectMissingPermissions();
    if (pendingPermissions.size() != 0) {
      String[] permissions = new String[pendingPermissions.size()];
      // Request code 1 is the code onRequestPermissionsResult checks; returns false while a
      // request is in flight and true when nothing is missing.
      ActivityCompat.requestPermissions(this, pendingPermissions.toArray(permissions), 1);
      return false;
    }
    return true;
  }

  public final void resetUserState() {
    // Called at the start of each onResume, before fetchUserInfo: it lets polling resume and
    // clears user data until the new response arrives.
    paused = false;
    userInfo = null;
    // With null, savePermissions still stores the two fixed entries, so the filters keep only
    // items needing "app.setting" or "app.pointinfo" until a real user loads.
    savePermissions(null);
    savePointPermission(null);
  }

  public final void collectMissingPermissions() {
    pendingPermissions.clear();
    if (permissionMap == null) {
      permissionMap = new HashMap<>();
      permissionMap.put(Manifest.permission.CAMERA, getString(RnErrors.permission_camera));
      permissionMap.put(
          Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(RnErrors.permission_storage));
      permissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, getString(RnErrors.permission_location));
      permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, getString(RnErrors.permission_location));
    }
    // HashMap key order is unspecified, so the order of permissions in the request can vary
    // between runs.
    for (String permission : permissionMap.keySet()) {
      if (!ActivityUtils.hasPermission(this, permission)) {
        pendingPermissions.add(permission);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      StringBuilder names = new StringBuilder(getString(RnErrors.permission_denied_title));
      boolean result = true;
      int count = 0;
      // Builds a numbered list of distinct denied labels: denying camera and both location
      // permissions gives the title plus "1." camera and "2." location, since the shared location
      // label is added once.
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          result = false;
          String perName = permissionMap.get(permissions[i]);
          // The contains check runs on the whole text built so far, so a label already in the
          // text, title included, is not added again.
          if (!TextUtils.isEmpty(perName) && !names.toString().contains(perName)) {
            names.append("\n").append(++count).append(".").append(perName);
          }
        }
      }
      if (!result) {
        // The dialog's button opens the app's system settings, where denied permissions can be
        // granted.
        BizUiUtils.showNotifyDialog(names.toString(), getString(RnErrors.btn_confirm),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ActivityUtils.openAppSettings(HomeActivity.this);
              }
            }, true);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Only the user profile view's id is matched here; the page view is tracked only when the
    // drawer opens.
    if (id == ViewIds.user_profile) {
      AnalyticsTracker.trackClick("sp_app_frontpage", "user_profile");
      if (binding.drawerLayout.isDrawerOpen(binding.drawerView)) {
        binding.drawerLayout.closeDrawer(binding.drawerView);
      } else {
        binding.drawerLayout.openDrawer(binding.drawerView);
        AnalyticsTracker.trackPageView("sp_app_function_sidelist");
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker.trackPageView("sp_app_homepage");
    // State is reset before fetching, so each return to this screen reloads the user, the menu and
    // the counts.
    resetUserState();
    fetchUserInfo(false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Also runs from onRestart, which the system calls before onStart when the activity comes
    // back.
    checkPermissions();
    preConnectPrinter();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    checkPermissions();
  }

  @Override
  public void onCallback() {
    // Setting this flag makes the next fetchOverview drop queued refreshes; cancel, spinner stop
    // and dialog dismiss end any visible loading.
    dataLoaded = true;
    RequestLauncher.cancel(this);
    binding.content.refreshLayout.setRefreshing(false);
    loadingDialog.dismiss();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the same value passed to checkPlayServicesAndUpload in checkLoginState; on
    // RESULT_OK the token is uploaded if absent.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        FcmManager.getInstance().uploadTokenIfAbsent();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Queued refreshes are removed; a response already in flight still reschedules, but the next
    // fetchOverview sees paused and drops it.
    paused = true;
    handler.removeMessages(ActivityHandler.MSG_REFRESH_OVERVIEW);
  }

  private void handleRequestResult(Result result, Object userObject,
                                   boolean isSuccess, String msg,
                                   boolean isCacheData, Object[] exts) {
    // On a successful point switch, the selector closes and the user info reloads, which updates
    // the point name and checks again for a missing point.
    if (isSuccess) {
      if (pointSelectDialog.isShowing()) {
        pointSelectDialog.dismiss();
      }
      fetchUserInfo(false);
    } else {
      BizUiUtils.showResultToast(result, msg);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger2.info("Service_Point_APP", "HomeActivity onNewIntent");
    // Notification extras delivered to this already-running activity are passed to BizUiUtils.
    BizUiUtils.handleNotifyIntent(this, intent.getExtras());
  }

  public void checkLoginState(boolean showSuccessDialog) {
    if (!RegionCheck.isNotBrazil()) {
      return;
    }
    // The third argument, 1, is the value onActivityResult checks as its request code.
    FcmManager.getInstance().checkPlayServicesAndUpload(this, showSuccessDialog, 1);
  }

  @Override
  public void onDestroy() {
    // Undoes each registration made in onCreate, and dismisses the selector if it is showing.
    super.onDestroy();
    if ((pointSelectDialog != null) && pointSelectDialog.isShowing()) {
      pointSelectDialog.dismiss();
    }
    NetBizHelper.getInstance().removeCallback(this);
    PatrolReportManager.getInstance().unregisterLifecycleListener();
    unregisterBluetoothReceiver();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is swallowed while the point selector is showing
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if ((pointSelectDialog != null) && pointSelectDialog.isShowing()) {
        return true;
      }
    }
    // Any other key, or Back with no selector visible, falls through to default handling.
    return super.onKeyDown(keyCode, event);
  }

  public final void registerBluetoothReceiver() {
    if (RegionCheck.isBrazilAlt()) {
      // The filter covers exactly the two actions bluetoothReceiver handles.
      IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
      intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
      registerReceiver(bluetoothReceiver, intentFilter);
    }
  }

  public final void unregisterBluetoothReceiver() {
    if (RegionCheck.isBrazilAlt()) {
      unregisterReceiver(bluetoothReceiver);
    }
  }

  private void onInboundClick(View view) {
    // Opens whatever page name the last showOverview set, which is null before any overview has
    // loaded.
    BizUiUtils.openReactPage(this, inboundJsName);
  }

  private void onOutboundClick(View view) {
    BizUiUtils.openReactPage(this, outboundJsName);
  }

  private void onBluetoothSettingsClick(View view) {
    // Opens the system Bluetooth settings; used by the scanner dialog's button.
    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
    startActivity(intent);
  }

  /**
   * Inner class, so it uses the outer activity for drawables and strings; its constructor must
   * call setupViews before setupListeners, since the listeners use the binding that setupViews
   * creates.
   */
  public class PointSwitchDialog extends SelectablePopupWindow<PointInfo> {
    public BaseDialogLayoutRvSelectBinding binding;

    public PointSwitchDialog(Context context) {
      // Passes the dialog layout, the list view id and the row layout to SelectablePopupWindow.
      super(context, LayoutIds.point_select_dialog, ViewIds.point_list, LayoutIds.point_select_item);
      setupViews();
      setupListeners();
    }

    @Override
    public void onItemBound(BaseViewHolder holder, PointInfo data, int position,
                            boolean selected) {
      ImageView selectIcon = holder.itemView.findViewById(ViewIds.select_icon);
      // The icon shows whether this row is the currently selected index.
      if (selected) {
        selectIcon.setImageDrawable(HomeActivity.this.getDrawable(ImageIds.selected));
      } else {
        selectIcon.setImageDrawable(HomeActivity.this.getDrawable(ImageIds.unselected));
      }
      holder.setText(ViewIds.point_name, data.getPointName());
    }

    public final void setupListeners() {
      setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // The confirm button stays disabled until a row is tapped, so getSelectedItem has a
          // selection when confirm is pressed.
          setSelectedIndex(position);
          binding.button.setEnabled(true);
        }
      });
      binding.button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PointInfo info = getSelectedItem();
          // Confirming sends the chosen point to the server; the popup closes only after a
          // successful response, in handleRequestResult.
          switchPoint(info);
        }
      });
    }

    public final void setupViews() {
      binding = BaseDialogLayoutRvSelectBinding.bind(getContentView());
      binding.button.setEnabled(false);
      binding.subtitleView.setText(HomeActivity.this.getString(RnErrors.select_point_hint));
      binding.titleView.setText(HomeActivity.this.getString(RnErrors.select_point_title));
      binding.button.setText(HomeActivity.this.getString(RnErrors.btn_confirm));

      int screenWidth = UiUtils.getScreenWidth();
      int screenHeight = UiUtils.getScreenHeight();
      // Width is the screen width minus twice the dialog margin; setHeight then replaces the
      // WRAP_CONTENT height with 75 percent of the screen, for example 1500 px on a 2000 px
      // screen.
      setSize((int) (screenWidth - HomeActivity.this.getResources().getDimension(DimenIds.dialog_margin) * 2),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      setHeight((int) (screenHeight * 0.75));
    }
  }

  public final void switchPoint(PointInfo info) {
    // The request carries the point id; its response goes through handleRequestResult.
    ServicePointApi.changeCurrentPoint(this, loadingDialog, (Result<Object> result, Object userObject,
                                                             boolean isSuccess, String msg,
                                                             boolean isCacheData, Object[] exts) -> {
      handleRequestResult(result, userObject, isSuccess, msg, isCacheData, exts);
    }, info.getPointId());
  }

  public final void showScannerDialog(int msgId) {
    LayoutDialog dialog = new LayoutDialog(this, LayoutIds.scanner_dialog)
        .setViewText(ViewIds.dialog_message, msgId)
        .setViewText(ViewIds.dialog_button, RnErrors.go_to_settings)
        .setViewClickListener(ViewIds.dialog_button, v -> onBluetoothSettingsClick(v));
    // Neither an outside touch nor Back closes the dialog; its button opens Bluetooth settings.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  public final Pair<Boolean, String> getBluetoothStatus() {
    BluetoothAdapter bluetoothAdapter;
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // No adapter or a disabled adapter means not connected with an empty device name.
    if ((bluetoothAdapter == null) || !bluetoothAdapter.isEnabled()) {
      return new Pair<>(false, "");
    }

    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    // Returns the first bonded device that reports connected; a device whose reflective call
    // throws is logged and skipped.
    for (BluetoothDevice pairedDevice : pairedDevices) {
      try {
        // isConnected is hidden API, reached through reflection
        Method connectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
        connectedMethod.setAccessible(true);

        if ((Boolean) connectedMethod.invoke(pairedDevice)) {
          return new Pair<>(true, pairedDevice.getName());
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.error(logTag, e);
      }
    }
    return new Pair<>(false, "");
  }

  public final void refreshBluetoothStatus(String from) {
    Pair<Boolean, String> bluetoothPair = getBluetoothStatus();
    Logger2.info(logTag, from + " connect status " + bluetoothPair.first + bluetoothPair.second);
    // The switch is not pressed here, so onScannerSwitchChanged ignores this change.
    scannerHintBinding.bluetoothSwitch.setChecked(bluetoothPair.first);
    String connectStr = "";
    // The status shows the device name plus the connected suffix, or stays empty when no name was
    // returned.
    if (!TextUtils.isEmpty(bluetoothPair.second)) {
      connectStr = bluetoothPair.second + getString(RnErrors.connected_suffix);
    }
    scannerHintBinding.statusView.setText(connectStr);
  }

  public final void preConnectPrinter() {
    // Skipped unless RegionCheck.isTaiwanOrFlagged() is true, and the printer call is made only
    // when BizUiUtils reports React running.
    if (!RegionCheck.isTaiwanOrFlagged()) {
      return;
    }
    if (BizUiUtils.isReactRunning(this)) {
      IpcProviders.getRnProvider().preConnectPrinter();
    }
  }

  public final void savePermissions(UserInfo userInfo) {
    appPermissions.clear();
    List<PermInfo> list = userInfo == null ? null : userInfo.getPermissionLists();
    int size = list == null ? 0 : list.size();
    // Keeps trimmed, non-empty names starting with "app", without duplicates: " app.scan ",
    // "web.x" and "app.scan" give "app.scan", then the two fixed entries.
    for (int i = 0; i < size; ++i) {
      if (list.get(i) != null) {
        String data = list.get(i).getName();
        if (data != null) {
          data = data.trim();
          if (!TextUtils.isEmpty(data)) {
            if (data.startsWith("app")) {
              if (!appPermissions.contains(data)) {
                appPermissions.add(data);
              }
            }
          }
        }
      }
    }
    // Appended after the dedupe check, so these two entries are always present, even when the user
    // info already lists them.
    appPermissions.add("app.setting");
    appPermissions.add("app.pointinfo");
    Logger2.info(logTag, GsonUtils2.toJson(appPermissions));
    // The list is stored as JSON under "app_permission_info" each time, including the fixed-only
    // list saved during resetUserState.
    CacheStores.getJsDataStore().putString("app_permission_info", GsonUtils2.toJson(appPermissions));
  }

  public final void savePointPermission(UserInfo userInfo) {
    pointPermissions.clear();
    JsonObject pointPermJson = userInfo == null ? null : userInfo.getPointPermission();
    if (pointPermJson == null) {
      Logger2.info(logTag, "savePointPermission pointPermJson null");
      return;
    }
    try {
      for (Map.Entry<String, JsonElement> entry : pointPermJson.entrySet()) {
        String key = entry.getKey();
        JsonElement value = entry.getValue();
        int perValue = 0;
        // Only a JSON number equal to 1 grants a function: {"a":1,"b":0,"c":"1"} keeps only "a",
        // because the string "1" is not a number.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
          perValue = value.getAsInt();
        }
        if (perValue == 1) {
          pointPermissions.add(key);
        }
      }
    } catch (Exception e) {
      Logger2.warn(logTag, "savePointPermission exception " + e);
    }
    Logger2.info(logTag, "savePointPermission " + GsonUtils2.toJson(pointPermissions));
  }

  public final boolean isPointPermissionDenied(String perName, String functionName) {
    // Denied only when the item's permission is held, a point function is given, and that function
    // is not granted for the point; an empty function is never denied.
    boolean denied =
        appPermissions.contains(perName) && !TextUtils.isEmpty(functionName) && !pointPermissions.contains(functionName);
    if (denied) {
      Logger2.info(logTag, "isPointPermissionDenied true " + perName + " " + functionName);
    }
    return denied;
  }

  public final void filterMainItems(List<MainItem> mainItems) {
    if (mainItems == null) {
      return;
    }
    // Iterator.remove lets items be deleted during the walk without a
    // ConcurrentModificationException.
    Iterator<MainItem> it = mainItems.iterator();
    while (it.hasNext()) {
      MainItem item = it.next();
      if (item == null) {
        it.remove();
        continue;
      }
      // Items with no permission name, a name not in appPermissions, or a denied point function
      // are removed; names are trimmed before lookup.
      if (TextUtils.isEmpty(item.getPerName()) || !appPermissions.contains(item.getPerName().trim()) ||
          isPointPermissionDenied(item.getPerName().trim(), item.getPointFunction())) {
        it.remove();
      }
      // Child lists are filtered recursively, including those of an item removed in this step.
      filterMainItems(item.getChildItems());
    }
  }

  public final HomeMenu filterHomeMenu(HomeMenu homeMenu) {
    // Both lists are filtered in place before the menu is shown, so hidden items never reach the
    // adapter or the sidebar.
    filterMainItems(homeMenu == null ? null : homeMenu.getMainItems());
    filterSlideItems(homeMenu == null ? null : homeMenu.getSidebarMenus());
    return homeMenu;
  }

  public final void filterSlideItems(List<SlideItem> slideItems) {
    if (slideItems == null) {
      return;
    }
    Iterator<SlideItem> it = slideItems.iterator();
    while (it.hasNext()) {
      SlideItem item = it.next();
      if (item == null) {
        it.remove();
        continue;
      }
      // Same rules as filterMainItems, applied to the sidebar items and their children.
      if (TextUtils.isEmpty(item.getPerName()) || !appPermissions.contains(item.getPerName().trim()) ||
          isPointPermissionDenied(item.getPerName().trim(), item.getPointFunction())) {
        it.remove();
      }
      filterSlideItems(item.getChildItems());
    }
  }
}

/*
 * Maps the view names used by the login, home and debug settings screens to ids from the generated
 * R class. Most fields hold the R.id of the same name or a camel-cased form of it. Several fields,
 * however, are aliases of other fields' ids. A few share field names with resources.ViewIds but
 * hold different ids, so the import decides which id a lookup returns.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * View ids of the login and home screens.
 */
public final class ViewIds {
    /**
     * bottom_line and bttom_line are two distinct ids; a lookup by one never finds the view of the
     * other.
     */
    public static final int bottom_line = R.id.bottom_line;
    public static final int btn_login = R.id.btn_login;
    public static final int bttom_line = R.id.bttom_line;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int forget_password = R.id.forget_password;
    /**
     * ic_del1 and ic_del2 are separate ids, as are iv_del and the three iv_down fields below.
     */
    public static final int ic_del1 = R.id.ic_del1;
    public static final int ic_del2 = R.id.ic_del2;
    public static final int ic_help = R.id.ic_help;
    public static final int iv_del = R.id.iv_del;
    public static final int iv_down = R.id.iv_down;
    public static final int iv_down1 = R.id.iv_down1;
    public static final int iv_down2 = R.id.iv_down2;
    /**
     * titleBack further down holds this same id, so both names find one view.
     */
    public static final int iv_title_back = R.id.iv_title_back;
    public static final int login_notice = R.id.login_notice;
    public static final int pwd_login = R.id.pwd_login;
    public static final int register_now = R.id.register_now;
    public static final int root_layout = R.id.root_layout;
    public static final int sider_back = R.id.sider_back;
    public static final int submit_btn = R.id.submit_btn;
    public static final int title_bar = R.id.title_bar;
    /**
     * These three dialog ids are distinct from resources.ViewIds.dialogConfirm, dialogContent and
     * dialogTitle, which map to other R.id entries.
     */
    public static final int tv_dialog_confirm = R.id.tv_dialog_confirm;
    public static final int tv_dialog_content = R.id.tv_dialog_content;
    public static final int tv_dialog_title = R.id.tv_dialog_title;
    public static final int tv_title = R.id.tv_title;

    // Home screen, its drawer and the scanner footer.
    public static final int drawerLayout = R.id.drawer_layout;
    public static final int drawerView = R.id.drawer_view;
    /**
     * Holds R.id.content_main; the field name drops the _main suffix.
     */
    public static final int content = R.id.content_main;
    /**
     * Holds R.id.user_profile; the field name adds View to the id's name.
     */
    public static final int userProfileView = R.id.user_profile;
    public static final int statusBarView = R.id.status_bar_view;
    public static final int notificationView = R.id.notification_view;
    public static final int inboundView = R.id.inbound_view;
    public static final int outboundView = R.id.outbound_view;
    public static final int menuContainer = R.id.menu_container;
    public static final int emptyView = R.id.empty_view;
    public static final int topRightButton = R.id.top_right_button;
    public static final int emptyImageView = R.id.empty_image_view;
    public static final int imageView3 = R.id.image_view3;
    public static final int imageView4 = R.id.image_view4;
    public static final int imageView5 = R.id.image_view5;
    public static final int imageView6 = R.id.image_view6;
    public static final int barrier = R.id.barrier;
    public static final int versionView = R.id.version_view;
    public static final int menuList = R.id.menu_list;
    public static final int refreshLayout = R.id.refresh_layout;
    public static final int pointNameView = R.id.point_name_view;
    public static final int notificationCountView = R.id.notification_count_view;
    public static final int inboundTitleView = R.id.inbound_title_view;
    public static final int inboundCountView = R.id.inbound_count_view;
    public static final int outboundTitleView = R.id.outbound_title_view;
    public static final int outboundCountView = R.id.outbound_count_view;
    public static final int emptyTextView = R.id.empty_text_view;
    public static final int avatarImage = R.id.avatar_image;
    /**
     * Backed by R.id.recyclerView, the only camel-case id name in this home screen group.
     */
    public static final int recyclerView = R.id.recyclerView;
    public static final int slideTitleText = R.id.slide_title_text;
    public static final int slideSubtitleText = R.id.slide_subtitle_text;
    /**
     * Holds R.id.content_layout; resources.ViewIds.contentLayout holds the different id
     * R.id.contentLayout.
     */
    public static final int contentLayout = R.id.content_layout;
    public static final int label = R.id.label;
    public static final int hintIconImage = R.id.hint_icon_image;
    public static final int hintArrowImage = R.id.hint_arrow_image;
    public static final int toggleSwitch = R.id.toggle_switch;
    public static final int hintTitleText = R.id.hint_title_text;
    public static final int hintSubtitleText = R.id.hint_subtitle_text;
    public static final int hintText = R.id.hint_text;
    public static final int actionText = R.id.action_text;

    /**
     * Upper-case field name for R.id.scan_preview.
     */
    public static final int PREVIEW = R.id.scan_preview;

    // Debug settings screen (login_activity_debug) and its region cells.
    public static final int btn_add_record = R.id.btn_add_record;
    public static final int btn_clear_data = R.id.btn_clear_data;
    /**
     * Uses the prefix but_ in both the field and the id, unlike the btn_ fields around it.
     */
    public static final int but_clear_device = R.id.but_clear_device;
    public static final int btn_delete_user_info = R.id.btn_delete_user_info;
    public static final int btn_export_device_info = R.id.btn_export_device_info;
    public static final int btn_get_record = R.id.btn_get_record;
    public static final int btn_register_device = R.id.btn_register_device;
    public static final int btn_update_record = R.id.btn_update_record;
    public static final int btn_write_user_info = R.id.btn_write_user_info;
    public static final int et_host = R.id.et_host;
    public static final int et_sn = R.id.et_sn;
    public static final int ll_debug_result = R.id.ll_debug_result;
    public static final int rv_result = R.id.rv_result;
    public static final int switch_use_mock = R.id.switch_use_mock;
    public static final int tv_add_record = R.id.tv_add_record;
    public static final int tv_clear_data = R.id.tv_clear_data;
    /**
     * tv_clear_dom_db has no matching btn_ field here.
     */
    public static final int tv_clear_dom_db = R.id.tv_clear_dom_db;
    public static final int tv_delete_user_info = R.id.tv_delete_user_info;
    public static final int tv_get_record = R.id.tv_get_record;
    public static final int tv_update_record = R.id.tv_update_record;
    public static final int tv_write_user_info = R.id.tv_write_user_info;
    /**
     * Alias of iv_title_back: both hold R.id.iv_title_back.
     */
    public static final int titleBack = R.id.iv_title_back;
    /**
     * The six env fields reuse debug button ids: envFte is btn_delete_user_info, envUat is
     * btn_get_record, envDev is btn_update_record, envTest is btn_write_user_info, envProd is
     * btn_register_device and envPreRelease is btn_export_device_info. A lookup by either name
     * finds the same view, so a listener or text set through one name is seen through the other.
     */
    public static final int envFte = R.id.btn_delete_user_info;
    public static final int envUat = R.id.btn_get_record;
    public static final int envDev = R.id.btn_update_record;
    public static final int envTest = R.id.btn_write_user_info;
    public static final int envProd = R.id.btn_register_device;
    public static final int envPreRelease = R.id.btn_export_device_info;
    /**
     * Holds R.id.tvDebugItem, the same id as resources.ViewIds.tvDebugItem.
     */
    public static final int regionName = R.id.tvDebugItem;

    /**
     * Private, so the class serves only as a holder of static ids.
     */
    private ViewIds() {
    }
}

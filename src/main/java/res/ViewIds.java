package res;

import com.dalveren.servicepoint.R;

/**
 * View ids of the login screens.
 */
public final class ViewIds {
    public static final int bottom_line = R.id.bottom_line;
    public static final int btn_login = R.id.btn_login;
    public static final int bttom_line = R.id.bttom_line;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int forget_password = R.id.forget_password;
    public static final int ic_del1 = R.id.ic_del1;
    public static final int ic_del2 = R.id.ic_del2;
    public static final int ic_help = R.id.ic_help;
    public static final int iv_del = R.id.iv_del;
    public static final int iv_down = R.id.iv_down;
    public static final int iv_down1 = R.id.iv_down1;
    public static final int iv_down2 = R.id.iv_down2;
    public static final int iv_title_back = R.id.iv_title_back;
    public static final int login_notice = R.id.login_notice;
    public static final int pwd_login = R.id.pwd_login;
    public static final int register_now = R.id.register_now;
    public static final int root_layout = R.id.root_layout;
    public static final int sider_back = R.id.sider_back;
    public static final int submit_btn = R.id.submit_btn;
    public static final int title_bar = R.id.title_bar;
    public static final int tv_dialog_confirm = R.id.tv_dialog_confirm;
    public static final int tv_dialog_content = R.id.tv_dialog_content;
    public static final int tv_dialog_title = R.id.tv_dialog_title;
    public static final int tv_title = R.id.tv_title;

    private ViewIds() {
    }
}

/*
 * Maps view names of the login email list, popups, reset-password and debug settings screens to
 * R.id values. The class shares its simple name with res.ViewIds, and some fields share names with
 * that class but hold other ids. The import therefore decides which id a lookup gets.
 */
package resources;

import com.dalveren.servicepoint.R;

/**
 * View ids of the login item, popup and reset-password screens.
 */
public final class ViewIds {
    public static final int commonTitle = R.id.commonTitle;
    public static final int cusTextView = R.id.cusTextView;
    public static final int dialogCancel = R.id.dialogCancel;
    public static final int dialogConfirm = R.id.dialogConfirm;
    public static final int dialogContent = R.id.dialogContent;
    public static final int dialogDivider = R.id.dialogDivider;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int editFirstTime = R.id.editFirstTime;
    public static final int editSureTime = R.id.editSureTime;
    public static final int firstLineView = R.id.firstLineView;
    public static final int fourthLineView = R.id.fourthLineView;
    public static final int ivEmailIcon = R.id.ivEmailIcon;
    public static final int ivOneAverage = R.id.ivOneAverage;
    public static final int ivZmAverage = R.id.ivZmAverage;
    public static final int ivZxAverage = R.id.ivZxAverage;
    public static final int ivZzAverage = R.id.ivZzAverage;
    public static final int rvLoginEmail = R.id.rvLoginEmail;
    public static final int tvEmailAddress = R.id.tvEmailAddress;
    public static final int tvOneAverage = R.id.tvOneAverage;
    public static final int tvZmAverage = R.id.tvZmAverage;
    public static final int tvZxAverage = R.id.tvZxAverage;
    public static final int tvZzAverage = R.id.tvZzAverage;

    // Debug settings: region cell; PFB name screen, its list item and spinner item.
    public static final int tvDebugItem = R.id.tvDebugItem;
    /**
     * Holds R.id.contentLayout, whereas res.ViewIds.contentLayout holds R.id.content_layout.
     */
    public static final int contentLayout = R.id.contentLayout;
    /**
     * Holds R.id.tvTitle, separate from R.id.tv_title in res.ViewIds.
     */
    public static final int tvTitle = R.id.tvTitle;
    public static final int divider1 = R.id.divider1;
    public static final int editSearch = R.id.editSearch;
    public static final int ivSearchClear = R.id.ivSearchClear;
    public static final int layoutCountryRegion = R.id.layoutCountryRegion;
    public static final int pfbSearch = R.id.pfbSearch;
    public static final int pfbSearchLayout = R.id.pfbSearchLayout;
    public static final int rvPfbList = R.id.rvPfbList;
    public static final int spinnerRegion = R.id.spinnerRegion;
    public static final int tvCountryRegion = R.id.tvCountryRegion;
    public static final int tvNoPfb = R.id.tvNoPfb;
    public static final int tvPfbName = R.id.tvPfbName;
    public static final int tvPfbIndicator = R.id.tvPfbIndicator;
    /**
     * Alias of tvPfbName: both hold R.id.tvPfbName.
     */
    public static final int pfbName = R.id.tvPfbName;
    /**
     * Alias of tvPfbIndicator, so both names find the same view.
     */
    public static final int spinnerText = R.id.tvPfbIndicator;

    /**
     * No instances; fields are read statically.
     */
    private ViewIds() {
    }
}

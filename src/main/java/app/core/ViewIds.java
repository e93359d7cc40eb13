/*
 * Gathers R.id view ids into named static constants so code can look views up through one class.
 * Each value is read from the app's generated R.id class, so changing an id in a layout changes
 * the constant here with no edit. Several names in the descriptive block hold the same id.
 * findViewById returns whichever matching view it meets in the tree it searches, so the starting
 * view matters. Renaming a field breaks its callers, not the layouts.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * desc : R.id 的全局引用
 */
public final class ViewIds {

    /**
     * Upper-case letter series A to Z, each reading its own R.id entry. A field name carries no
     * meaning beyond its place in the series, so callers must be matched by field, not by letter.
     */
    public static final int resIdUpperA = R.id.e418;
    public static final int resIdUpperB = R.id.e420;
    public static final int resIdUpperC = R.id.e421;
    public static final int resIdUpperD = R.id.e424;
    public static final int resIdUpperE = R.id.e425;
    public static final int resIdUpperF = R.id.e437;
    public static final int resIdUpperG = R.id.e498;
    public static final int resIdUpperH = R.id.e530;
    public static final int resIdUpperI = R.id.e531;
    public static final int resIdUpperJ = R.id.e538;
    public static final int resIdUpperK = R.id.e541;
    public static final int resIdUpperL = R.id.e542;
    public static final int resIdUpperM = R.id.e543;
    public static final int resIdUpperN = R.id.e544;
    public static final int resIdUpperO = R.id.e547;
    public static final int resIdUpperP = R.id.e555;
    public static final int resIdUpperQ = R.id.e556;
    public static final int resIdUpperR = R.id.e558;
    public static final int resIdUpperS = R.id.e564;
    public static final int resIdUpperT = R.id.e566;

    /**
     * The U to Z fields continue the same upper-case series; the blank line changes nothing.
     */
    public static final int resIdUpperU = R.id.e596;
    public static final int resIdUpperV = R.id.e618;
    public static final int resIdUpperW = R.id.e620;
    public static final int resIdUpperX = R.id.e647;
    public static final int resIdUpperY = R.id.e648;
    public static final int resIdUpperZ = R.id.e649;

    /**
     * Second upper-case series, suffixed 0, covering A0 to Z0 with its own ids. A field here and
     * its namesake without the suffix are unrelated ids.
     */
    public static final int resIdUpperA0 = R.id.e1090;
    public static final int resIdUpperB0 = R.id.e1091;
    public static final int resIdUpperC0 = R.id.e1094;
    public static final int resIdUpperD0 = R.id.e1095;
    public static final int resIdUpperE0 = R.id.e1096;
    public static final int resIdUpperF0 = R.id.e1097;
    public static final int resIdUpperG0 = R.id.e1098;
    public static final int resIdUpperH0 = R.id.e1101;
    public static final int resIdUpperI0 = R.id.e1102;
    public static final int resIdUpperJ0 = R.id.e1103;
    public static final int resIdUpperK0 = R.id.e1104;
    public static final int resIdUpperL0 = R.id.e1108;
    public static final int resIdUpperM0 = R.id.e1112;
    public static final int resIdUpperN0 = R.id.e1123;
    public static final int resIdUpperO0 = R.id.e1141;
    public static final int resIdUpperP0 = R.id.e1142;
    public static final int resIdUpperQ0 = R.id.e1147;
    public static final int resIdUpperR0 = R.id.e1152;
    public static final int resIdUpperS0 = R.id.e1155;
    public static final int resIdUpperT0 = R.id.e1156;
    public static final int resIdUpperU0 = R.id.e1157;
    public static final int resIdUpperV0 = R.id.e1158;
    public static final int resIdUpperW0 = R.id.e1159;
    public static final int resIdUpperX0 = R.id.e1160;
    public static final int resIdUpperY0 = R.id.e1161;
    public static final int resIdUpperZ0 = R.id.e1162;

    /**
     * Lower-case series A to Z with its own run of R.id entries. resIdLowerA and resIdUpperA are
     * different ids despite the shared letter.
     */
    public static final int resIdLowerA = R.id.e47;
    public static final int resIdLowerB = R.id.e48;
    public static final int resIdLowerC = R.id.e49;
    public static final int resIdLowerD = R.id.e50;
    public static final int resIdLowerE = R.id.e51;
    public static final int resIdLowerF = R.id.e56;
    public static final int resIdLowerG = R.id.e58;
    public static final int resIdLowerH = R.id.e95;
    public static final int resIdLowerI = R.id.e106;
    public static final int resIdLowerJ = R.id.e137;
    public static final int resIdLowerK = R.id.e139;
    public static final int resIdLowerL = R.id.e141;
    public static final int resIdLowerM = R.id.e149;
    public static final int resIdLowerN = R.id.e158;
    public static final int resIdLowerO = R.id.e159;
    public static final int resIdLowerP = R.id.e163;
    public static final int resIdLowerQ = R.id.e164;
    public static final int resIdLowerR = R.id.e175;
    public static final int resIdLowerS = R.id.e185;
    public static final int resIdLowerT = R.id.e206;
    public static final int resIdLowerU = R.id.e235;
    public static final int resIdLowerV = R.id.e237;
    public static final int resIdLowerW = R.id.e238;
    public static final int resIdLowerX = R.id.e241;
    public static final int resIdLowerY = R.id.e245;
    public static final int resIdLowerZ = R.id.e246;


    /**
     * Lower-case series suffixed 0, following resIdLowerZ the way the upper-case 0 series follows
     * resIdUpperZ.
     */
    public static final int resIdLowerA0 = R.id.e525;
    public static final int resIdLowerB0 = R.id.e570;
    public static final int resIdLowerC0 = R.id.e571;
    public static final int resIdLowerD0 = R.id.e641;
    public static final int resIdLowerE0 = R.id.e670;
    public static final int resIdLowerF0 = R.id.e679;
    public static final int resIdLowerG0 = R.id.e710;
    public static final int resIdLowerH0 = R.id.e714;
    public static final int resIdLowerI0 = R.id.e809;
    public static final int resIdLowerJ0 = R.id.e812;
    public static final int resIdLowerK0 = R.id.e818;
    public static final int resIdLowerL0 = R.id.e880;
    public static final int resIdLowerM0 = R.id.e896;
    public static final int resIdLowerN0 = R.id.e900;
    public static final int resIdLowerO0 = R.id.e903;
    public static final int resIdLowerP0 = R.id.e908;
    public static final int resIdLowerQ0 = R.id.e909;
    public static final int resIdLowerR0 = R.id.e910;
    public static final int resIdLowerS0 = R.id.e912;
    public static final int resIdLowerT0 = R.id.e922;
    public static final int resIdLowerU0 = R.id.e923;
    public static final int resIdLowerV0 = R.id.e936;
    public static final int resIdLowerW0 = R.id.e937;
    public static final int resIdLowerX0 = R.id.e938;
    public static final int resIdLowerY0 = R.id.e946;
    public static final int resIdLowerZ0 = R.id.e952;

    /**
     * Last lower-case series, suffixed 1. It stops at L1, so it holds twelve fields, not
     * twenty-six.
     */
    public static final int resIdLowerA1 = R.id.e953;
    public static final int resIdLowerB1 = R.id.e954;
    public static final int resIdLowerC1 = R.id.e955;
    public static final int resIdLowerD1 = R.id.e957;
    public static final int resIdLowerE1 = R.id.e962;
    public static final int resIdLowerF1 = R.id.e963;
    public static final int resIdLowerG1 = R.id.e975;
    public static final int resIdLowerH1 = R.id.e976;
    public static final int resIdLowerI1 = R.id.e985;
    public static final int resIdLowerJ1 = R.id.e993;
    public static final int resIdLowerK1 = R.id.e998;
    public static final int resIdLowerL1 = R.id.e999;

    /**
     * Ids of the shared screens, dialogs and bindings (some dialogs share one layout, so several
     * names stand for one id).
     */
    public static final int actionButton = R.id.actionButton;
    public static final int background = R.id.background;
    public static final int bottomDivider = R.id.bottomDivider;
    public static final int buttonLineEnd = R.id.buttonLineEnd;
    public static final int buttonLineStart = R.id.buttonLineStart;
    public static final int cameraView = R.id.cameraView;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cancelLayout = R.id.cancelLayout;
    public static final int centerLine = R.id.centerLine;
    public static final int clear = R.id.clear;
    public static final int close = R.id.close;
    public static final int codeInput = R.id.codeInput;
    /**
     * The same value is also exposed as titleBar.
     */
    public static final int commonTitle = R.id.commonTitle;
    public static final int confirm = R.id.confirm;
    public static final int confirmButton = R.id.confirmButton;
    public static final int connectedTab = R.id.connectedTab;
    public static final int container = R.id.container;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentLine = R.id.contentLine;
    public static final int contentText = R.id.contentText;
    /**
     * deleteButton has no id of its own. It reads R.id.scanContainerImage, the same value as
     * scanContainerImage, so both names find the same view.
     */
    public static final int deleteButton = R.id.scanContainerImage;
    /**
     * dialogConfirm, dialog_confirm and positiveButton all hold R.id.positiveButton. Changing that
     * layout id moves all three together.
     */
    public static final int dialogConfirm = R.id.positiveButton;
    public static final int dialogContainer = R.id.dialogContainer;
    /**
     * Same value as dialog_message and message: R.id.message.
     */
    public static final int dialogMessage = R.id.message;
    /**
     * dialog_cancel reads R.id.negativeButton, the same id as negativeButton; dialogs have no
     * separate cancel id here.
     */
    public static final int dialog_cancel = R.id.negativeButton;
    /**
     * Snake-case twin of dialogConfirm; either name gives the same value.
     */
    public static final int dialog_confirm = R.id.positiveButton;
    public static final int dialog_message = R.id.message;
    /**
     * dialog_title and title are one id, R.id.title. A lookup finds the dialog's title only when
     * it starts from the dialog's own view tree.
     */
    public static final int dialog_title = R.id.title;
    public static final int emptyMessageText = R.id.emptyMessageText;
    public static final int emptySubtitleText = R.id.emptySubtitleText;
    public static final int emptyTitleText = R.id.emptyTitleText;
    public static final int empty_text = R.id.empty_text;
    public static final int endDivider = R.id.endDivider;
    /**
     * errorList is R.id.scanContainerList, equal to scanContainerList, not an id of its own.
     */
    public static final int errorList = R.id.scanContainerList;
    /**
     * errorText is R.id.message_view, equal to message_view. It differs from messageView and
     * message.
     */
    public static final int errorText = R.id.message_view;
    public static final int extraText = R.id.extraText;
    public static final int fifthText = R.id.fifthText;
    public static final int firstText = R.id.firstText;
    public static final int footerLayout = R.id.footerLayout;
    public static final int footerLine = R.id.footerLine;
    public static final int fourthText = R.id.fourthText;
    public static final int headerText = R.id.headerText;
    public static final int help = R.id.help;
    public static final int helpIcon = R.id.helpIcon;
    public static final int hintText = R.id.hintText;
    public static final int iconImage = R.id.iconImage;
    /**
     * iconView and icon_view are two distinct ids. Swapping them finds a different view, or none.
     */
    public static final int iconView = R.id.iconView;
    public static final int icon_view = R.id.icon_view;
    /**
     * The four image view ids are listed alphabetically (Four, One, Three, Two), as are the
     * ordinal text ids above and below. Each is a separate id.
     */
    public static final int imageViewFour = R.id.imageViewFour;
    public static final int imageViewOne = R.id.imageViewOne;
    public static final int imageViewThree = R.id.imageViewThree;
    public static final int imageViewTwo = R.id.imageViewTwo;
    public static final int infoText = R.id.infoText;
    public static final int input = R.id.input;
    public static final int inputFrame = R.id.inputFrame;
    public static final int itemInfoName = R.id.itemInfoName;
    public static final int itemInfoValue = R.id.itemInfoValue;
    public static final int itemSelectImage = R.id.itemSelectImage;
    public static final int itemSelectText = R.id.itemSelectText;
    public static final int label_view = R.id.label_view;
    public static final int layoutOne = R.id.layoutOne;
    public static final int layoutTwo = R.id.layoutTwo;
    public static final int leftButton = R.id.leftButton;
    public static final int link = R.id.link;
    public static final int listBottomLine = R.id.listBottomLine;
    public static final int loadingPopupText = R.id.loadingPopupText;
    public static final int message = R.id.message;
    public static final int messageDivider = R.id.messageDivider;
    /**
     * messageText, messageView, message_view and message are four different ids. message_view is
     * shared with errorText, and message with dialogMessage and dialog_message.
     */
    public static final int messageText = R.id.messageText;
    public static final int messageView = R.id.messageView;
    public static final int message_view = R.id.message_view;
    public static final int negativeButton = R.id.negativeButton;
    public static final int notice = R.id.notice;
    public static final int orderBottomLine = R.id.orderBottomLine;
    public static final int orderIcon = R.id.orderIcon;
    public static final int orderLayout = R.id.orderLayout;
    public static final int orderStatusText = R.id.orderStatusText;
    public static final int orderSubtitleText = R.id.orderSubtitleText;
    public static final int orderTimeText = R.id.orderTimeText;
    public static final int orderTitleText = R.id.orderTitleText;
    public static final int orderTopLine = R.id.orderTopLine;
    public static final int positiveButton = R.id.positiveButton;
    public static final int progressBar = R.id.progressBar;
    public static final int progressText = R.id.progressText;
    public static final int radio_view = R.id.radio_view;
    /**
     * The receiveOrder ids run alphabetically, so Fifth comes before First; each is a separate id.
     */
    public static final int receiveOrderFifthTextView = R.id.receiveOrderFifthTextView;
    public static final int receiveOrderFirstLayout = R.id.receiveOrderFirstLayout;
    public static final int receiveOrderFirstTextView = R.id.receiveOrderFirstTextView;
    public static final int receiveOrderFourthTextView = R.id.receiveOrderFourthTextView;
    public static final int receiveOrderProgressBar = R.id.receiveOrderProgressBar;
    public static final int receiveOrderSecondLayout = R.id.receiveOrderSecondLayout;
    public static final int receiveOrderSecondTextView = R.id.receiveOrderSecondTextView;
    public static final int receiveOrderThirdLayout = R.id.receiveOrderThirdLayout;
    public static final int receiveOrderThirdTextView = R.id.receiveOrderThirdTextView;
    public static final int receiveOrderView = R.id.receiveOrderView;
    public static final int recordButton = R.id.recordButton;
    /**
     * recyclerView and recycler_view are separate ids. Use the one the layout being searched
     * declares.
     */
    public static final int recyclerView = R.id.recyclerView;
    public static final int recycler_view = R.id.recycler_view;
    public static final int relabelTip = R.id.relabelTip;
    public static final int rightButton = R.id.rightButton;
    public static final int scanContainerImage = R.id.scanContainerImage;
    public static final int scanContainerList = R.id.scanContainerList;
    public static final int scanIcon = R.id.scanIcon;
    public static final int search_icon = R.id.search_icon;
    public static final int search_input = R.id.search_input;
    public static final int secondText = R.id.secondText;
    public static final int secondary = R.id.secondary;
    public static final int secondaryDivider = R.id.secondaryDivider;
    public static final int secondary_text = R.id.secondary_text;
    public static final int sideLine = R.id.sideLine;
    public static final int spacer = R.id.spacer;
    public static final int startDivider = R.id.startDivider;
    public static final int submit = R.id.submit;
    public static final int subtitleText = R.id.subtitleText;
    public static final int subtitle_view = R.id.subtitle_view;
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tabPageLayout = R.id.tabPageLayout;
    public static final int tabSubtitleText = R.id.tabSubtitleText;
    /**
     * tabTitle reads R.id.tab_title_view, so it equals tab_title_view and differs from
     * tabTitleText.
     */
    public static final int tabTitle = R.id.tab_title_view;
    public static final int tabTitleText = R.id.tabTitleText;
    public static final int tab_title_view = R.id.tab_title_view;
    public static final int textViewOne = R.id.textViewOne;
    public static final int textViewTwo = R.id.textViewTwo;
    public static final int thirdText = R.id.thirdText;
    public static final int timeoutTipsTextView = R.id.timeoutTipsTextView;
    public static final int tip = R.id.tip;
    public static final int title = R.id.title;
    /**
     * titleBar is R.id.commonTitle, the same value as commonTitle.
     */
    public static final int titleBar = R.id.commonTitle;
    public static final int titleText = R.id.titleText;
    public static final int title_view = R.id.title_view;
    public static final int topDivider = R.id.topDivider;
    public static final int topLine = R.id.topLine;
    /**
     * The validate ids run alphabetically, not by ordinal, so Eighth precedes Eleventh and
     * Fifteenth. EditText variants exist for First to Fourth, Layout only for First to Third, and
     * View for First to Fifth. Other ordinals have only a TextView.
     */
    public static final int validateEighthTextView = R.id.validateEighthTextView;
    public static final int validateEleventhTextView = R.id.validateEleventhTextView;
    public static final int validateFifteenthTextView = R.id.validateFifteenthTextView;
    public static final int validateFifthTextView = R.id.validateFifthTextView;
    public static final int validateFifthView = R.id.validateFifthView;
    public static final int validateFirstEditText = R.id.validateFirstEditText;
    public static final int validateFirstLayout = R.id.validateFirstLayout;
    public static final int validateFirstTextView = R.id.validateFirstTextView;
    public static final int validateFirstView = R.id.validateFirstView;
    public static final int validateFourteenthTextView = R.id.validateFourteenthTextView;
    public static final int validateFourthEditText = R.id.validateFourthEditText;
    public static final int validateFourthTextView = R.id.validateFourthTextView;
    public static final int validateFourthView = R.id.validateFourthView;
    public static final int validateImageView = R.id.validateImageView;
    public static final int validateNinthTextView = R.id.validateNinthTextView;
    public static final int validateScrollView = R.id.validateScrollView;
    public static final int validateSecondEditText = R.id.validateSecondEditText;
    public static final int validateSecondLayout = R.id.validateSecondLayout;
    public static final int validateSecondTextView = R.id.validateSecondTextView;
    public static final int validateSecondView = R.id.validateSecondView;
    public static final int validateSeventhTextView = R.id.validateSeventhTextView;
    public static final int validateSixteenthTextView = R.id.validateSixteenthTextView;
    public static final int validateSixthTextView = R.id.validateSixthTextView;
    public static final int validateSpace = R.id.validateSpace;
    public static final int validateTenthTextView = R.id.validateTenthTextView;
    public static final int validateThirdEditText = R.id.validateThirdEditText;
    public static final int validateThirdLayout = R.id.validateThirdLayout;
    public static final int validateThirdTextView = R.id.validateThirdTextView;
    public static final int validateThirdView = R.id.validateThirdView;
    public static final int validateThirteenthTextView = R.id.validateThirteenthTextView;
    public static final int validateTwelfthTextView = R.id.validateTwelfthTextView;
    public static final int viewPager = R.id.viewPager;
}

package com.elveza.www;

public final class R {

  public static final class style {
    public static final int ActionSheetStyleIOS6=0x7f0b002e;
    public static final int ActionSheetStyleIOS7=0x7f0b002f;
    public static final int AnimBottom=0x7f0b0034;
    public static final int AppBaseTheme=0x7f0b0000;
    public static final int AppTheme=0x7f0b0001;
    public static final int CircleDialogStyle=0x7f0b002b;
    public static final int Crop=0x7f0b0013;
    public static final int Crop_ActionButton=0x7f0b0015;
    public static final int Crop_ActionButtonText=0x7f0b0016;
    public static final int Crop_ActionButtonText_Cancel=0x7f0b0018;
    public static final int Crop_ActionButtonText_Done=0x7f0b0017;
    public static final int Crop_DoneCancelBar=0x7f0b0014;
    public static final int tv_sizeSixteen=0x7f0b0019;
    public static final int tv_sizeSixteenWhite=0x7f0b001a;
    public static final int tv_sizeFourteenWhite=0x7f0b001b;
    public static final int tv_sizeFourteenBlack=0x7f0b001c;
    public static final int tv_sizeFourteenPink=0x7f0b001d;
    public static final int tv_sizeFourteenGray=0x7f0b001e;
    public static final int tv_sizeTwelve=0x7f0b001f;
    public static final int bbs_wrap_content=0x7f0b000d;
    public static final int bbs_wrap_content_btn=0x7f0b000c;
    public static final int bbs_match_parent=0x7f0b000e;
    public static final int bbs_match_width=0x7f0b000f;
    public static final int bbs_match_height=0x7f0b0010;
    public static final int bbs_weight_horizontal=0x7f0b0011;
    public static final int bbs_weight_vertical=0x7f0b0012;
    public static final int alert_dialog=0x7f0b0009;
    public static final int CustomDialog=0x7f0b0004;
    public static final int dialog_blue_button=0x7f0b000a;
    public static final int Pop_Animation=0x7f0b0008;
    public static final int Transparent=0x7f0b0007;
    public static final int CustomProgressDialog=0x7f0b0005;
    public static final int DefineprogressBarStyleSmall=0x7f0b0006;
    public static final int FontSizeDialogTheme=0x7f0b000b;
    public static final int PopupAnimation=0x7f0b0002;
    public static final int splash_loading=0x7f0b0003;
    public static final int bbs_line=0x7f0b0022;
    public static final int ll_center=0x7f0b0023;
    public static final int ll_center_iv=0x7f0b0024;
    public static final int ll_center_iv_right=0x7f0b0027;
    public static final int ll_center_ten=0x7f0b0028;
    public static final int center_num_tv=0x7f0b0021;
    public static final int center_item_tv=0x7f0b0020;
    public static final int ll_center_tv_fifteen=0x7f0b0025;
    public static final int ll_center_tv_info=0x7f0b0026;
    public static final int mine_iv_line=0x7f0b002a;
    public static final int ll_mine=0x7f0b0029;
    public static final int chat_content_date_style=0x7f0b002d;
    public static final int chat_text_date_style=0x7f0b002c;
    public static final int MyCheckBox=0x7f0b0031;
    public static final int MyCheckBox2=0x7f0b0032;
    public static final int MySettingText=0x7f0b0030;
    public static final int MyDialogStyleBottom=0x7f0b0033;
    public static final int PictureActivityTheme=0x7f0b0035;
    public static final int picture_activity=0x7f0b0036;
    public static final int circle_layout_style=0x7f0b0037;
    public static final int circle_detail_head_layout_style=0x7f0b0038;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f0b0039;
    public static final int umeng_socialize_action_bar_item_im=0x7f0b003a;
    public static final int umeng_socialize_action_bar_item_tv=0x7f0b003b;
    public static final int umeng_socialize_divider=0x7f0b0043;
    public static final int umeng_socialize_dialog_animations=0x7f0b003e;
    public static final int umeng_socialize_dialog_anim_fade=0x7f0b003f;
    public static final int umeng_socialize_edit_padding=0x7f0b0045;
    public static final int umeng_socialize_list_item=0x7f0b0044;
    public static final int umeng_socialize_popup_dialog=0x7f0b003d;
    public static final int umeng_socialize_popup_dialog_anim=0x7f0b003c;
    public static final int umeng_socialize_shareboard_animation=0x7f0b0040;
    public static final int Theme_UMDialog=0x7f0b0041;
    public static final int Theme_UMDefault=0x7f0b0042;
  }
  /** Attribute arrays; each index constant is an offset into the array of the same prefix. */
  public static final class styleable {
    public static final int[] ActionSheet = {
        0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 
        0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 
        0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 
        0x7f010038
    };
    public static final int ActionSheet_actionSheetBackground = 0;
    public static final int ActionSheet_actionSheetPadding = 9;
    public static final int ActionSheet_actionSheetTextSize = 12;
    public static final int ActionSheet_bottomItemBackground = 4;
    public static final int ActionSheet_cancelButtonBackground = 1;
    public static final int ActionSheet_cancelButtonMarginTop = 11;
    public static final int ActionSheet_cancelButtonTextColor = 6;
    public static final int ActionSheet_itemSpacing = 10;
    public static final int ActionSheet_itemTextColor = 8;
    public static final int ActionSheet_middleItemBackground = 3;
    public static final int ActionSheet_singleItemBackground = 5;
    public static final int ActionSheet_titleColor = 7;
    public static final int ActionSheet_topItemBackground = 2;
    public static final int[] ActionSheets = {
        0x7f01002b
    };
    public static final int ActionSheets_actionSheetStyle = 0;
    public static final int[] CircleImageView = {
        0x7f010000, 0x7f010001
    };
    public static final int CircleImageView_border_color = 1;
    public static final int CircleImageView_border_width = 0;
    public static final int[] CropImageView = {
        0x7f010013, 0x7f010014, 0x7f010015
    };
    public static final int CropImageView_highlightColor = 0;
    public static final int CropImageView_showHandles = 2;
    public static final int CropImageView_showThirds = 1;
    public static final int[] Edit_CropImageView = {
        0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 
        0x7f01001a
    };
    public static final int Edit_CropImageView_aspectRatioX = 2;
    public static final int Edit_CropImageView_aspectRatioY = 3;
    public static final int Edit_CropImageView_fixAspectRatio = 1;
    public static final int Edit_CropImageView_guidelines = 0;
    public static final int Edit_CropImageView_imageResource = 4;
    public static final int[] FlashView = {
        0x7f010039
    };
    public static final int FlashView_effect = 0;
    public static final int[] HorizontalListView = {
        0x010100e0, 0x01010129, 0x010103a5, 0x7f010029
    };
    public static final int HorizontalListView_android_divider = 1;
    public static final int HorizontalListView_android_fadingEdgeLength = 0;
    public static final int HorizontalListView_android_requiresFadingEdge = 2;
    public static final int HorizontalListView_dividerWidth = 3;
    public static final int[] PagerSlidingTabStrip = {
        0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
        0x7f01000a, 0x7f01000b, 0x7f01000c
    };
    public static final int PagerSlidingTabStrip_dividerColor = 2;
    public static final int PagerSlidingTabStrip_dividerPadding = 5;
    public static final int PagerSlidingTabStrip_indicatorColor = 0;
    public static final int PagerSlidingTabStrip_indicatorHeight = 3;
    public static final int PagerSlidingTabStrip_scrollOffset = 7;
    public static final int PagerSlidingTabStrip_shouldExpand = 9;
    public static final int PagerSlidingTabStrip_tabBackground = 8;
    public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
    public static final int PagerSlidingTabStrip_textAllCaps = 10;
    public static final int PagerSlidingTabStrip_underlineColor = 1;
    public static final int PagerSlidingTabStrip_underlineHeight = 4;
    public static final int[] RatioImageView = {
        0x7f01002a
    };
    public static final int RatioImageView_ratio = 0;
    public static final int[] Rotate3dAnimation = {
        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 
        0x7f010011
    };
    public static final int Rotate3dAnimation_fromDeg = 1;
    public static final int Rotate3dAnimation_pivotX = 3;
    public static final int Rotate3dAnimation_pivotY = 4;
    public static final int Rotate3dAnimation_rollType = 0;
    public static final int Rotate3dAnimation_toDeg = 2;
    public static final int[] TagCloudView = {
        0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 
        0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 
        0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 
        0x7f010027, 0x7f010028
    };
    public static final int TagCloudView_tcvBackground = 0;
    public static final int TagCloudView_tcvBorder = 2;
    public static final int TagCloudView_tcvBorderItem = 4;
    public static final int TagCloudView_tcvCanTagClick = 12;
    public static final int TagCloudView_tcvEndText = 10;
    public static final int TagCloudView_tcvItemBorderHorizontal = 6;
    public static final int TagCloudView_tcvItemBorderVertical = 5;
    public static final int TagCloudView_tcvRightResId = 11;
    public static final int TagCloudView_tcvShowEndText = 8;
    public static final int TagCloudView_tcvShowRightImg = 9;
    public static final int TagCloudView_tcvSingleLine = 7;
    public static final int TagCloudView_tcvTagResId = 13;
    public static final int TagCloudView_tcvTextColor = 1;
    public static final int TagCloudView_tcvTextSize = 3;
  }
}

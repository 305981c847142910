package com.jalnelix.android.wdb.payment;

public final class R {

    public static final class anim {
        public static final int idcard_cn_mg_slide_in_left = 0x53010000;
        public static final int idcard_cn_mg_slide_in_right = 0x53010001;
        public static final int idcard_cn_mg_slide_out_left = 0x53010002;
        public static final int idcard_cn_mg_slide_out_right = 0x53010003;
        public static final int idcard_cn_push_bottom_in = 0x53010004;
        public static final int idcard_cn_push_bottom_out = 0x53010005;
        public static final int mg_liveness_leftout = 0x53010006;
        public static final int mg_liveness_progress_circle_shape = 0x53010007;
        public static final int mg_liveness_rightin = 0x53010008;
        public static final int mg_slide_in_left = 0x53010009;
        public static final int mg_slide_in_right = 0x5301000a;
        public static final int mg_slide_out_left = 0x5301000b;
        public static final int mg_slide_out_right = 0x5301000c;
        public static final int pay_anim_flash = 0x5301000d;
        public static final int pay_dialog_enter = 0x5301000e;
        public static final int pay_dialog_exit = 0x5301000f;
        public static final int pay_fade_in_anim = 0x53010010;
        public static final int pay_fade_in_right = 0x53010011;
        public static final int pay_fade_out_anim = 0x53010012;
        public static final int pay_fade_out_left = 0x53010013;
        public static final int progress_circle_shape = 0x53010014;
    }


    public static final class attr {
        public static final int PayActivitySubTextStyleAttr = 0x53020000;
        public static final int PayActivityTitleStyleAttr = 0x53020001;
        public static final int PayActivityTopBarStyleAttr = 0x53020002;
        public static final int PayBackButtonStyleAttr = 0x53020003;
        public static final int PayBlueTextStyleAttr = 0x53020004;
        public static final int PayCenterButtonTextStyleAttr = 0x53020005;
        public static final int PayCenterForegroundStyleAttr = 0x53020006;
        public static final int PayCenterMoneyTextStyleAttr = 0x53020007;
        public static final int PayCenterSelectStyleAttr = 0x53020008;
        public static final int PayCenterTextStyleBigBlackAttr = 0x53020009;
        public static final int PayCenterTextStyleWhiteAttr = 0x5302000a;
        public static final int PayDarkGrayTextStyleAttr = 0x5302000b;
        public static final int PayDialogButtonStyleAttr = 0x5302000c;
        public static final int PayDialogStyleAttr = 0x5302000d;
        public static final int PayDialogTextStyleAttr = 0x5302000e;
        public static final int PayDialogTitleStyleAttr = 0x5302000f;
        public static final int PayEditStyleAttr = 0x53020010;
        public static final int PayGreenButtonStyleAttr = 0x53020011;
        public static final int PayLightGraySmallTextStyleAttr = 0x53020012;
        public static final int PayLightGrayTextStyleAttr = 0x53020013;
        public static final int PayLoadingDialogStyleAttr = 0x53020014;
        public static final int PayLoadingInfoViewStyleAttr = 0x53020015;
        public static final int PayNormalDialogStyleAttr = 0x53020016;
        public static final int PayPassWordKeyBoardStyle = 0x53020017;
        public static final int PayPickDialogStyleAttr = 0x53020018;
        public static final int PaySmsTimeCountDoingStyle = 0x53020019;
        public static final int PaySmsTimeCountFinishStyle = 0x5302001a;
        public static final int PayWhiteButtonStyleAttr = 0x5302001b;
        public static final int banner_ViewPager_padding = 0x5302001c;
        public static final int banner_pageChangeDuration = 0x5302001d;
        public static final int banner_pointAutoPlayInterval = 0x5302001e;
        public static final int banner_pointContainerBackground = 0x5302001f;
        public static final int banner_pointContainerLeftRightPadding = 0x53020020;
        public static final int banner_pointDrawable = 0x53020021;
        public static final int banner_pointGravity = 0x53020022;
        public static final int banner_pointLeftRightMargin = 0x53020023;
        public static final int banner_pointTopBottomMargin = 0x53020024;
        public static final int banner_tipTextColor = 0x53020025;
        public static final int banner_tipTextSize = 0x53020026;
        public static final int payBorderColor = 0x53020027;
        public static final int payBorderRadius = 0x53020028;
        public static final int payBorderWidth = 0x53020029;
        public static final int payContentMargin = 0x5302002a;
        public static final int payKeyBackgroundColor = 0x5302002b;
        public static final int payKeyTextColor = 0x5302002c;
        public static final int payKeyTextSize = 0x5302002d;
        public static final int payPasswordColor = 0x5302002e;
        public static final int payPasswordLength = 0x5302002f;
        public static final int payPasswordRadius = 0x53020030;
        public static final int payPasswordWidth = 0x53020031;
        public static final int paySplitLineColor = 0x53020032;
        public static final int paySplitLineWidth = 0x53020033;
        public static final int progress_width = 0x53020034;
        public static final int wbcfCustomDialogNoBtnTextColor = 0x53020035;
        public static final int wbcfCustomDialogTextColor = 0x53020036;
        public static final int wbcfCustomDialogTitleTextColor = 0x53020037;
        public static final int wbcfCustomDialogYesBtnTextColor = 0x53020038;
        public static final int wbcfCustomerLongTipBg = 0x53020039;
        public static final int wbcfCustomerLongTipTextColor = 0x5302003a;
        public static final int wbcfFaceResultBgColor = 0x5302003b;
        public static final int wbcfFaceResultFailIcon = 0x5302003c;
        public static final int wbcfFaceResultSuccessIcon = 0x5302003d;
        public static final int wbcfFaceResultTitleColor = 0x5302003e;
        public static final int wbcfFaceVerifyBgColor = 0x5302003f;
        public static final int wbcfProtocolBBottomTextColor = 0x53020040;
        public static final int wbcfProtocolBTitleBg = 0x53020041;
        public static final int wbcfProtocolBTitleImg = 0x53020042;
        public static final int wbcfProtocolBTitleTextColor = 0x53020043;
        public static final int wbcfProtocolBtnTextColor = 0x53020044;
        public static final int wbcfProtocolNameTextColor = 0x53020045;
        public static final int wbcfProtocolTextColor = 0x53020046;
        public static final int wbcfProtocolTitleColor = 0x53020047;
        public static final int wbcfReasonTextColor = 0x53020048;
        public static final int wbcfResultBtnBg = 0x53020049;
        public static final int wbcfResultQuitBtnTextColor = 0x5302004a;
        public static final int wbcfResultYesBtnBg = 0x5302004b;
        public static final int wbcfTitleBarBg = 0x5302004c;
        public static final int wbcf_bar_title = 0x5302004d;
        public static final int wbcf_left_image = 0x5302004e;
        public static final int wbcf_left_image_visible = 0x5302004f;
        public static final int wbcf_left_text = 0x53020050;
        public static final int wbcf_right_image_visible = 0x53020051;
        public static final int wbcf_right_text = 0x53020052;
    }

    public static final class color {
        public static final int agree_toast_bg_color = 0x53030000;
        public static final int blue = 0x53030001;
        public static final int button_bg = 0x53030002;
        public static final int dialog_check_btn_color = 0x53030003;
        public static final int flash_bg_color = 0x53030004;
        public static final int gray = 0x53030005;
        public static final int gray1 = 0x53030006;
        public static final int idcard_cn_agreement_unchecked_bt_color = 0x53030007;
        public static final int idcard_cn_black = 0x53030008;
        public static final int idcard_cn_blue = 0x53030009;
        public static final int idcard_cn_falsh_page_text_color = 0x5303000a;
        public static final int idcard_cn_flash_bg_color = 0x5303000b;
        public static final int idcard_cn_gb_text_color = 0x5303000c;
        public static final int idcard_cn_info_text_color = 0x5303000d;
        public static final int idcard_cn_press_color = 0x5303000e;
        public static final int idcard_cn_tips_bg_color = 0x5303000f;
        public static final int idcard_cn_tips_text_color = 0x53030010;
        public static final int idcard_cn_title_bar_bg_color = 0x53030011;
        public static final int idcard_cn_toast_bg_color = 0x53030012;
        public static final int idcard_cn_toast_text_color = 0x53030013;
        public static final int idcard_cn_upload_btn_bg_color = 0x53030014;
        public static final int idcard_cn_white = 0x53030015;
        public static final int image_desc_textcolor = 0x53030016;
        public static final int image_desc_textcolor1 = 0x53030017;
        public static final int livenessDetectButtonHighlightBGColor = 0x53030018;
        public static final int livenessDetectButtonNormalBGColor = 0x53030019;
        public static final int livenessDetectButtonSelectedBGColor = 0x5303001a;
        public static final int livenessDetectButtonTextColor = 0x5303001b;
        public static final int livenessExit2HeadlineTextColor = 0x5303001c;
        public static final int livenessExit2LeftButtonBorderColor = 0x5303001d;
        public static final int livenessExit2LeftButtonColor = 0x5303001e;
        public static final int livenessExit2LeftTextColor = 0x5303001f;
        public static final int livenessExit2MainTextColor = 0x53030020;
        public static final int livenessExit2RightButtonColor = 0x53030021;
        public static final int livenessExit2RightTextColor = 0x53030022;
        public static final int livenessExitLeftPromptColor = 0x53030023;
        public static final int livenessExitRightPromptColor = 0x53030024;
        public static final int livenessExitTitlePromptColor = 0x53030025;
        public static final int livenessGuideReadColor = 0x53030026;
        public static final int livenessGuideRemindTextColor = 0x53030027;
        public static final int livenessHomeBackgroundColor = 0x53030028;
        public static final int livenessHomeProcessBarColor = 0x53030029;
        public static final int livenessHomePromptColor = 0x5303002a;
        public static final int livenessHomeRingColor = 0x5303002b;
        public static final int livenessHomeUpperInfoTextFontColor = 0x5303002c;
        public static final int livenessHomeValidationFailProcessBarColor = 0x5303002d;
        public static final int livenessRetryLeftPromptColor = 0x5303002e;
        public static final int livenessRetryRightPromptColor = 0x5303002f;
        public static final int livenessRetryTitlePromptColor = 0x53030030;
        public static final int load_bg = 0x53030031;
        public static final int megvii_liveness_black = 0x53030032;
        public static final int megvii_liveness_button_disable = 0x53030033;
        public static final int megvii_liveness_button_normal = 0x53030034;
        public static final int megvii_liveness_button_pressed = 0x53030035;
        public static final int megvii_liveness_white = 0x53030036;
        public static final int pay_black = 0x53030037;
        public static final int pay_black_90 = 0x53030038;
        public static final int pay_blue00 = 0x53030039;
        public static final int pay_blue01 = 0x5303003a;
        public static final int pay_blue_text_color = 0x5303003b;
        public static final int pay_gray00 = 0x5303003c;
        public static final int pay_gray01 = 0x5303003d;
        public static final int pay_gray02 = 0x5303003e;
        public static final int pay_gray04 = 0x5303003f;
        public static final int pay_gray06 = 0x53030040;
        public static final int pay_gray07 = 0x53030041;
        public static final int pay_gray08 = 0x53030042;
        public static final int pay_gray09 = 0x53030043;
        public static final int pay_gray10 = 0x53030044;
        public static final int pay_gray11 = 0x53030045;
        public static final int pay_gray12 = 0x53030046;
        public static final int pay_gray13 = 0x53030047;
        public static final int pay_gray14 = 0x53030048;
        public static final int pay_gray15 = 0x53030049;
        public static final int pay_gray16 = 0x5303004a;
        public static final int pay_green01 = 0x5303004b;
        public static final int pay_green02 = 0x5303004c;
        public static final int pay_green03 = 0x5303004d;
        public static final int pay_green04 = 0x5303004e;
        public static final int pay_green_btn_text_color = 0x5303004f;
        public static final int pay_half_trans_white = 0x53030050;
        public static final int pay_line = 0x53030051;
        public static final int pay_quarter_trans = 0x53030052;
        public static final int pay_red00 = 0x53030053;
        public static final int pay_red01 = 0x53030054;
        public static final int pay_red02 = 0x53030055;
        public static final int pay_red03 = 0x53030056;
        public static final int pay_red04 = 0x53030057;
        public static final int pay_send_sms_btn_text = 0x53030058;
        public static final int pay_top_bar_bg_color = 0x53030059;
        public static final int pay_trans = 0x5303005a;
        public static final int pay_white = 0x5303005b;
        public static final int progress = 0x5303005c;
        public static final int text_title_loading_page = 0x5303005d;
        public static final int toast_bg_color = 0x5303005e;
        public static final int toast_checktrue_bg_color = 0x5303005f;
        public static final int toast_checktrue_text_color = 0x53030060;
        public static final int wbcf_black_text = 0x53030061;
        public static final int wbcf_button_color_press = 0x53030062;
        public static final int wbcf_custom_auth_back_tint = 0x53030063;
        public static final int wbcf_custom_auth_bg = 0x53030064;
        public static final int wbcf_custom_auth_btn_checked_bg = 0x53030065;
        public static final int wbcf_custom_auth_btn_text = 0x53030066;
        public static final int wbcf_custom_auth_btn_unchecked_bg = 0x53030067;
        public static final int wbcf_custom_auth_name_text = 0x53030068;
        public static final int wbcf_custom_auth_text = 0x53030069;
        public static final int wbcf_custom_auth_title = 0x5303006a;
        public static final int wbcf_custom_auth_title_bar = 0x5303006b;
        public static final int wbcf_custom_border = 0x5303006c;
        public static final int wbcf_custom_border_error = 0x5303006d;
        public static final int wbcf_custom_cancel_btn_bg = 0x5303006e;
        public static final int wbcf_custom_customer_tip_text = 0x5303006f;
        public static final int wbcf_custom_dialog_bg = 0x53030070;
        public static final int wbcf_custom_dialog_left_text = 0x53030071;
        public static final int wbcf_custom_dialog_right_text = 0x53030072;
        public static final int wbcf_custom_dialog_text = 0x53030073;
        public static final int wbcf_custom_dialog_title_text = 0x53030074;
        public static final int wbcf_custom_initial_border = 0x53030075;
        public static final int wbcf_custom_long_tip_bg = 0x53030076;
        public static final int wbcf_custom_long_tip_text = 0x53030077;
        public static final int wbcf_custom_result_bg = 0x53030078;
        public static final int wbcf_custom_result_quit_btn_text = 0x53030079;
        public static final int wbcf_custom_result_reason_text = 0x5303007a;
        public static final int wbcf_custom_result_title = 0x5303007b;
        public static final int wbcf_custom_tips_text = 0x5303007c;
        public static final int wbcf_custom_tips_text_error = 0x5303007d;
        public static final int wbcf_custom_verify_bg = 0x5303007e;
        public static final int wbcf_custom_yes_btn_bg = 0x5303007f;
        public static final int wbcf_customer_long_tip_bg_black = 0x53030080;
        public static final int wbcf_customer_long_tip_bg_white = 0x53030081;
        public static final int wbcf_customer_tip_text = 0x53030082;
        public static final int wbcf_customer_tip_white = 0x53030083;
        public static final int wbcf_gray_gap = 0x53030084;
        public static final int wbcf_guide_black_bg = 0x53030085;
        public static final int wbcf_guide_text = 0x53030086;
        public static final int wbcf_guide_text_black = 0x53030087;
        public static final int wbcf_initial_border = 0x53030088;
        public static final int wbcf_light_tint_color = 0x53030089;
        public static final int wbcf_protocol_bg_blue = 0x5303008a;
        public static final int wbcf_protocol_bg_blue_white = 0x5303008b;
        public static final int wbcf_protocol_title_text_blue = 0x5303008c;
        public static final int wbcf_protocol_title_text_blue_white = 0x5303008d;
        public static final int wbcf_protocol_unchecked = 0x5303008e;
        public static final int wbcf_red = 0x5303008f;
        public static final int wbcf_red_white = 0x53030090;
        public static final int wbcf_sdk_base_blue = 0x53030091;
        public static final int wbcf_sdk_light_blue = 0x53030092;
        public static final int wbcf_translucent_background = 0x53030093;
        public static final int wbcf_white = 0x53030094;
        public static final int wdb_black_10 = 0x53030095;
        public static final int wdb_black_25 = 0x53030096;
        public static final int wdb_black_60 = 0x53030097;
        public static final int wdb_payment_title_color_red = 0x53030098;
    }

    public static final class dimen {
        public static final int agree_toast_height = 0x53040000;
        public static final int agree_toast_text_size = 0x53040001;
        public static final int agree_toast_width = 0x53040002;
        public static final int bottom_bar_height = 0x53040003;
        public static final int bottom_bar_textsize = 0x53040004;
        public static final int center_img_size = 0x53040005;
        public static final int check_box_size = 0x53040006;
        public static final int checktrue_bg_tick_bg_height = 0x53040007;
        public static final int checktrue_bg_tick_left_margin = 0x53040008;
        public static final int checktrue_bg_tick_top_margin = 0x53040009;
        public static final int checktrue_title_bar_height = 0x5304000a;
        public static final int checktrue_toast_text_padding_height = 0x5304000b;
        public static final int checktrue_toast_text_size = 0x5304000c;
        public static final int detect_tips_text_size = 0x5304000d;
        public static final int dialog_content_margin_top = 0x5304000e;
        public static final int dialog_content_text_size = 0x5304000f;
        public static final int dialog_item_height = 0x53040010;
        public static final int dialog_line_margin_top = 0x53040011;
        public static final int dialog_text_size = 0x53040012;
        public static final int dimen_1 = 0x53040013;
        public static final int dimen_2 = 0x53040014;
        public static final int dimen_3 = 0x53040015;
        public static final int dimen_5 = 0x53040016;
        public static final int dimen_90 = 0x53040017;
        public static final int face_bg_height = 0x53040018;
        public static final int face_bg_margin = 0x53040019;
        public static final int face_bg_width = 0x5304001a;
        public static final int go_back_bt_height = 0x5304001b;
        public static final int go_back_bt_width = 0x5304001c;
        public static final int idcard_checktrue_rect_big_offset = 0x5304001d;
        public static final int idcard_checktrue_rect_little_offset = 0x5304001e;
        public static final int idcard_cn_check_box_size = 0x5304001f;
        public static final int idcard_cn_dialog_content_margin_left = 0x53040020;
        public static final int idcard_cn_dialog_content_margin_top = 0x53040021;
        public static final int idcard_cn_dialog_line_margin_top = 0x53040022;
        public static final int idcard_cn_dimen_1 = 0x53040023;
        public static final int idcard_cn_dimen_10 = 0x53040024;
        public static final int idcard_cn_dimen_15 = 0x53040025;
        public static final int idcard_cn_dimen_16 = 0x53040026;
        public static final int idcard_cn_dimen_20 = 0x53040027;
        public static final int idcard_cn_dimen_28 = 0x53040028;
        public static final int idcard_cn_dimen_3 = 0x53040029;
        public static final int idcard_cn_dimen_30 = 0x5304002a;
        public static final int idcard_cn_dimen_4 = 0x5304002b;
        public static final int idcard_cn_dimen_5 = 0x5304002c;
        public static final int idcard_cn_dimen_60 = 0x5304002d;
        public static final int idcard_cn_dimen_90 = 0x5304002e;
        public static final int idcard_cn_falsh_page_start_btn_text = 0x5304002f;
        public static final int idcard_cn_flash_image_height = 0x53040030;
        public static final int idcard_cn_flash_image_width = 0x53040031;
        public static final int idcard_cn_flash_page_big_text = 0x53040032;
        public static final int idcard_cn_flash_page_big_text_margin = 0x53040033;
        public static final int idcard_cn_gb_icon_height = 0x53040034;
        public static final int idcard_cn_gb_icon_marg_left = 0x53040035;
        public static final int idcard_cn_gb_icon_width = 0x53040036;
        public static final int idcard_cn_gb_text_size = 0x53040037;
        public static final int idcard_cn_horizontal_tips_margin_bottom = 0x53040038;
        public static final int idcard_cn_image_desc_text_size = 0x53040039;
        public static final int idcard_cn_info_text_size = 0x5304003a;
        public static final int idcard_cn_result_big_text_size = 0x5304003b;
        public static final int idcard_cn_result_item_height = 0x5304003c;
        public static final int idcard_cn_result_small_text_size = 0x5304003d;
        public static final int idcard_cn_start_bt_height = 0x5304003e;
        public static final int idcard_cn_start_bt_margin_bottom = 0x5304003f;
        public static final int idcard_cn_start_bt_width = 0x53040040;
        public static final int idcard_cn_tips_bg_height = 0x53040041;
        public static final int idcard_cn_tips_text_detail_size = 0x53040042;
        public static final int idcard_cn_tips_text_size = 0x53040043;
        public static final int idcard_cn_title_bar_height = 0x53040044;
        public static final int idcard_cn_toast_text_padding_left = 0x53040045;
        public static final int idcard_cn_toast_text_padding_top = 0x53040046;
        public static final int idcard_cn_toast_text_size = 0x53040047;
        public static final int idcard_cn_user_agree_text_margin_left = 0x53040048;
        public static final int idcard_cn_user_agree_text_size = 0x53040049;
        public static final int idcard_cn_warning_small_text_margin = 0x5304004a;
        public static final int idcard_guide_landscape_round_rect_height = 0x5304004b;
        public static final int idcard_guide_landscape_round_rect_width = 0x5304004c;
        public static final int idcard_guide_round_rect_left = 0x5304004d;
        public static final int image_desc_text_size = 0x5304004e;
        public static final int image_desc_text_size_middle = 0x5304004f;
        public static final int image_desc_text_size_small = 0x53040050;
        public static final int livenessExitLeftPromptSize = 0x53040051;
        public static final int livenessExitRightPromptSize = 0x53040052;
        public static final int livenessExitTitlePromptSize = 0x53040053;
        public static final int livenessGuideImageSize = 0x53040054;
        public static final int livenessHomePromptSize = 0x53040055;
        public static final int livenessHomeUpperInfoTextFontSize = 0x53040056;
        public static final int livenessRetryLeftPromptSize = 0x53040057;
        public static final int livenessRetryRightPromptSize = 0x53040058;
        public static final int livenessRetryTitlePromptSize = 0x53040059;
        public static final int liveness_progress_maxsize = 0x5304005a;
        public static final int liveness_progress_minsize = 0x5304005b;
        public static final int load_img_height = 0x5304005c;
        public static final int load_img_width = 0x5304005d;
        public static final int pay_dp01 = 0x5304005e;
        public static final int pay_dp02 = 0x5304005f;
        public static final int pay_dp03 = 0x53040060;
        public static final int pay_dp04 = 0x53040061;
        public static final int pay_dp05 = 0x53040062;
        public static final int pay_dp08 = 0x53040063;
        public static final int pay_dp10 = 0x53040064;
        public static final int pay_dp100 = 0x53040065;
        public static final int pay_dp12 = 0x53040066;
        public static final int pay_dp15 = 0x53040067;
        public static final int pay_dp18 = 0x53040068;
        public static final int pay_dp20 = 0x53040069;
        public static final int pay_dp25 = 0x5304006a;
        public static final int pay_dp30 = 0x5304006b;
        public static final int pay_dp35 = 0x5304006c;
        public static final int pay_dp40 = 0x5304006d;
        public static final int pay_dp44 = 0x5304006e;
        public static final int pay_dp45 = 0x5304006f;
        public static final int pay_dp46 = 0x53040070;
        public static final int pay_dp50 = 0x53040071;
        public static final int pay_dp52 = 0x53040072;
        public static final int pay_dp60 = 0x53040073;
        public static final int pay_dp64 = 0x53040074;
        public static final int pay_dp72 = 0x53040075;
        public static final int pay_dp75 = 0x53040076;
        public static final int pay_sp08 = 0x53040077;
        public static final int pay_sp12 = 0x53040078;
        public static final int pay_sp14 = 0x53040079;
        public static final int pay_sp15 = 0x5304007a;
        public static final int pay_sp16 = 0x5304007b;
        public static final int pay_sp17 = 0x5304007c;
        public static final int pay_sp18 = 0x5304007d;
        public static final int pay_sp20 = 0x5304007e;
        public static final int pay_sp25 = 0x5304007f;
        public static final int pay_sp30 = 0x53040080;
        public static final int pay_sp35 = 0x53040081;
        public static final int pay_split_line_size = 0x53040082;
        public static final int progress_width = 0x53040083;
        public static final int start_bt_height = 0x53040084;
        public static final int start_bt_margin_bottom = 0x53040085;
        public static final int start_bt_width = 0x53040086;
        public static final int text_loading_page_title_size = 0x53040087;
        public static final int text_margin_image = 0x53040088;
        public static final int text_margin_text = 0x53040089;
        public static final int tips_text_size = 0x5304008a;
        public static final int title_bar_height = 0x5304008b;
        public static final int title_bar_textsize = 0x5304008c;
        public static final int title_margin_top = 0x5304008d;
        public static final int title_text_width = 0x5304008e;
        public static final int user_agree_margin_bottom = 0x5304008f;
        public static final int user_agree_text_margin_left = 0x53040090;
        public static final int user_agree_text_size = 0x53040091;
        public static final int wbcf_protocol_bottom_text_margin = 0x53040092;
        public static final int wbcf_protocol_text_b_size = 0x53040093;
        public static final int wbcf_protocol_title_size = 0x53040094;
        public static final int wbcf_protocol_txt_size = 0x53040095;
        public static final int wbcf_size1 = 0x53040096;
        public static final int wbcf_size2 = 0x53040097;
    }

    public static final class drawable {
        public static final int auth_toast_bg = 0x53050000;
        public static final int bg_important_notice = 0x53050001;
        public static final int liveness_blink_eye_close = 0x53050002;
        public static final int liveness_blink_eye_open = 0x53050003;
        public static final int liveness_exit2_icon = 0x53050004;
        public static final int liveness_home_closeicon = 0x53050005;
        public static final int liveness_home_loadingicon = 0x53050006;
        public static final int liveness_image_center = 0x53050007;
        public static final int liveness_mouth_close = 0x53050008;
        public static final int liveness_mouth_open = 0x53050009;
        public static final int liveness_nod_down = 0x5305000a;
        public static final int liveness_nod_up = 0x5305000b;
        public static final int liveness_shakehead_left = 0x5305000c;
        public static final int liveness_shakehead_right = 0x5305000d;
        public static final int megvii_liveness_left_shadow = 0x5305000e;
        public static final int megvii_liveness_selector_checkbox = 0x5305000f;
        public static final int megvii_liveness_selector_start_button = 0x53050010;
        public static final int megvii_liveness_shape_agreement_toast_bg = 0x53050011;
        public static final int megvii_liveness_shape_dialog_bg = 0x53050012;
        public static final int megvii_liveness_shape_start_button_disable = 0x53050013;
        public static final int megvii_liveness_shape_start_button_enable = 0x53050014;
        public static final int megvii_liveness_shape_start_button_pressed = 0x53050015;
        public static final int megvii_liveness_shape_toast_bg = 0x53050016;
        public static final int megvii_liveness_start_button_bg = 0x53050017;
        public static final int megvii_liveness_toast_bg = 0x53050018;
        public static final int pay_agree_check = 0x53050019;
        public static final int pay_agree_check_green = 0x5305001a;
        public static final int pay_bank_detail_rectangle_blue = 0x5305001b;
        public static final int pay_bank_detail_rectangle_red = 0x5305001c;
        public static final int pay_bank_logo_bg = 0x5305001d;
        public static final int pay_dialog_bg = 0x5305001e;
        public static final int pay_fg_picker = 0x5305001f;
        public static final int pay_green_btn = 0x53050020;
        public static final int pay_green_new_btn = 0x53050021;
        public static final int pay_input_left_bg = 0x53050022;
        public static final int pay_input_right_bg_blue = 0x53050023;
        public static final int pay_input_right_bg_gray = 0x53050024;
        public static final int pay_input_white_bg = 0x53050025;
        public static final int pay_loading_view_bg = 0x53050026;
        public static final int pay_my_bank_gradient_shape_blue = 0x53050027;
        public static final int pay_my_bank_gradient_shape_round_red = 0x53050028;
        public static final int pay_pick_bankcard_item_selector = 0x53050029;
        public static final int pay_pick_dialog_picker_bg = 0x5305002a;
        public static final int pay_progress_bar_drawable = 0x5305002b;
        public static final int pay_red_new_btn = 0x5305002c;
        public static final int pay_selected_btn = 0x5305002d;
        public static final int pay_shape_green_btn_disable = 0x5305002e;
        public static final int pay_shape_green_btn_disable_new = 0x5305002f;
        public static final int pay_shape_green_btn_normal = 0x53050030;
        public static final int pay_shape_green_btn_normal_new = 0x53050031;
        public static final int pay_shape_green_btn_pressed = 0x53050032;
        public static final int pay_shape_red_btn_disable_new = 0x53050033;
        public static final int pay_shape_red_btn_normal_new = 0x53050034;
        public static final int pay_shape_white_btn_disable = 0x53050035;
        public static final int pay_shape_white_btn_normal = 0x53050036;
        public static final int pay_shape_white_btn_pressed = 0x53050037;
        public static final int pay_unbind_btn_bg = 0x53050038;
        public static final int pay_unselected_btn = 0x53050039;
        public static final int pay_wheel_bg = 0x5305003a;
        public static final int pay_wheel_val = 0x5305003b;
        public static final int pay_white_btn = 0x5305003c;
        public static final int selector_banner_point = 0x5305003d;
        public static final int shape_colorful_light_bg = 0x5305003e;
        public static final int wbcf_button_bg = 0x5305003f;
        public static final int wbcf_checkbox_style = 0x53050040;
        public static final int wbcf_custom_auth_btn_checked = 0x53050041;
        public static final int wbcf_custom_auth_btn_unchecked = 0x53050042;
        public static final int wbcf_custom_long_tip_bg = 0x53050043;
        public static final int wbcf_custom_result_cancel_btn = 0x53050044;
        public static final int wbcf_custom_result_yes_btn = 0x53050045;
        public static final int wbcf_customer_long_tip_bg = 0x53050046;
        public static final int wbcf_customer_long_tip_bg_white = 0x53050047;
        public static final int wbcf_protocol_btn_checked = 0x53050048;
        public static final int wbcf_protocol_btn_unchecked = 0x53050049;
        public static final int wbcf_protocol_text_bg = 0x5305004a;
        public static final int wbcf_protocol_text_bg_white = 0x5305004b;
        public static final int wbcf_round_corner_bg = 0x5305004c;
        public static final int wbcf_round_corner_bg_cancel = 0x5305004d;
        public static final int wbcf_round_corner_bg_cancel_white = 0x5305004e;
        public static final int wbcf_round_corner_bg_press = 0x5305004f;
        public static final int wbcf_round_corner_dialog_bg = 0x53050050;
        public static final int wdb_payment_btn_back = 0x53050051;
        public static final int wdb_payment_titlebar_background = 0x53050052;
    }

    public static final class id {
        public static final int add_bank = 0x53060000;
        public static final int add_bank_container = 0x53060001;
        public static final int arrow_right1 = 0x53060002;
        public static final int arrow_right2 = 0x53060003;
        public static final int auth_bank_list = 0x53060004;
        public static final int bank_detail_fragment_container = 0x53060005;
        public static final int bank_icon = 0x53060006;
        public static final int bank_icon_container = 0x53060007;
        public static final int bank_list = 0x53060008;
        public static final int bank_name = 0x53060009;
        public static final int bank_number = 0x5306000a;
        public static final int bank_type = 0x5306000b;
        public static final int banner_pointContainerId = 0x5306000c;
        public static final int bottom = 0x5306000d;
        public static final int bottombar = 0x5306000e;
        public static final int bt_megvii_dialog_left = 0x5306000f;
        public static final int bt_megvii_dialog_right = 0x53060010;
        public static final int bt_megvii_liveness_begin_detect = 0x53060011;
        public static final int btn_bind_new_card = 0x53060012;
        public static final int btn_cancel = 0x53060013;
        public static final int btn_card_effect_duration_notice = 0x53060014;
        public static final int btn_card_owner_notice = 0x53060015;
        public static final int btn_card_security_code_notice = 0x53060016;
        public static final int btn_complete = 0x53060017;
        public static final int btn_confirm = 0x53060018;
        public static final int btn_default = 0x53060019;
        public static final int btn_enable = 0x5306001a;
        public static final int btn_next_step = 0x5306001b;
        public static final int btn_owner_id_number_notice = 0x5306001c;
        public static final int btn_pay = 0x5306001d;
        public static final int btn_phone_number_notice = 0x5306001e;
        public static final int btn_retry = 0x5306001f;
        public static final int btn_send_sms_code = 0x53060020;
        public static final int btn_submit = 0x53060021;
        public static final int btn_top_bar_back = 0x53060022;
        public static final int button_contact_binding = 0x53060023;
        public static final int cb_megvii_liveness_user_agreement = 0x53060024;
        public static final int cb_megvii_liveness_user_credit = 0x53060025;
        public static final int center_horizontal = 0x53060026;
        public static final int check_pwd_free_user_agreement = 0x53060027;
        public static final int check_user_agreement = 0x53060028;
        public static final int complete_button = 0x53060029;
        public static final int container_bind_new_card = 0x5306002a;
        public static final int container_bind_new_card_btn = 0x5306002b;
        public static final int container_card_info = 0x5306002c;
        public static final int container_card_owner = 0x5306002d;
        public static final int container_card_type = 0x5306002e;
        public static final int container_content = 0x5306002f;
        public static final int container_credit_card_info = 0x53060030;
        public static final int container_down = 0x53060031;
        public static final int container_fragment_content = 0x53060032;
        public static final int container_fragment_error = 0x53060033;
        public static final int container_manage_pwd_free_money = 0x53060034;
        public static final int container_or = 0x53060035;
        public static final int container_password_free_item = 0x53060036;
        public static final int container_password_free_open = 0x53060037;
        public static final int container_payment_scroll = 0x53060038;
        public static final int container_phone_number = 0x53060039;
        public static final int container_up = 0x5306003a;
        public static final int container_user_agreement = 0x5306003b;
        public static final int content_text = 0x5306003c;
        public static final int detail_message = 0x5306003d;
        public static final int dlg_btn_view = 0x5306003e;
        public static final int dlg_left_btn = 0x5306003f;
        public static final int dlg_right_btn = 0x53060040;
        public static final int edit_card_number = 0x53060041;
        public static final int edit_card_owner = 0x53060042;
        public static final int edit_card_security_code = 0x53060043;
        public static final int edit_invisible_anchor = 0x53060044;
        public static final int edit_owner_id_number = 0x53060045;
        public static final int edit_password_input = 0x53060046;
        public static final int edit_phone_number = 0x53060047;
        public static final int edit_sms_code = 0x53060048;
        public static final int errorView = 0x53060049;
        public static final int exit_button = 0x5306004a;
        public static final int fail_info = 0x5306004b;
        public static final int forget_pwd_container = 0x5306004c;
        public static final int h5_fragment_container = 0x5306004d;
        public static final int h5_title_bar = 0x5306004e;
        public static final int ib_animal_breath_view = 0x5306004f;
        public static final int ib_animal_one_view = 0x53060050;
        public static final int idcardscan_cn_layout_guide = 0x53060051;
        public static final int idcardscan_cn_layout_guide_h = 0x53060052;
        public static final int idcardscan_cn_layout_surface = 0x53060053;
        public static final int image_animation = 0x53060054;
        public static final int img_bar_left = 0x53060055;
        public static final int img_insurance_pic = 0x53060056;
        public static final int in_idcard_cn_title_bar = 0x53060057;
        public static final int item_card_owner = 0x53060058;
        public static final int item_credit_card_cvv_number = 0x53060059;
        public static final int item_credit_card_validate_time = 0x5306005a;
        public static final int item_credit_type = 0x5306005b;
        public static final int item_id_number = 0x5306005c;
        public static final int item_phone = 0x5306005d;
        public static final int iv_auth_toast_tip = 0x5306005e;
        public static final int iv_bank_logo = 0x5306005f;
        public static final int iv_bg_circle = 0x53060060;
        public static final int iv_bg_circle_line = 0x53060061;
        public static final int iv_bg_color_shade = 0x53060062;
        public static final int iv_china_light_icon = 0x53060063;
        public static final int iv_close = 0x53060064;
        public static final int iv_dialog_icon = 0x53060065;
        public static final int iv_dialog_img = 0x53060066;
        public static final int iv_enable_success = 0x53060067;
        public static final int iv_faster_switch = 0x53060068;
        public static final int iv_fingerprint_switch = 0x53060069;
        public static final int iv_icon = 0x5306006a;
        public static final int iv_icon_tick_all = 0x5306006b;
        public static final int iv_idcard_cn_bottom_logo_h = 0x5306006c;
        public static final int iv_idcard_cn_image = 0x5306006d;
        public static final int iv_liveness_homepage_close = 0x5306006e;
        public static final int iv_megvii_liveness_image = 0x5306006f;
        public static final int iv_megvii_powerby = 0x53060070;
        public static final int iv_pay_type_check = 0x53060071;
        public static final int iv_people_light_icon = 0x53060072;
        public static final int iv_reload = 0x53060073;
        public static final int iv_right_arrow = 0x53060074;
        public static final int iv_sub_logo = 0x53060075;
        public static final int key_board_delete = 0x53060076;
        public static final int key_board_number = 0x53060077;
        public static final int key_board_number0 = 0x53060078;
        public static final int key_board_number1 = 0x53060079;
        public static final int key_board_number2 = 0x5306007a;
        public static final int key_board_number3 = 0x5306007b;
        public static final int key_board_number4 = 0x5306007c;
        public static final int key_board_number5 = 0x5306007d;
        public static final int key_board_number6 = 0x5306007e;
        public static final int key_board_number7 = 0x5306007f;
        public static final int key_board_number8 = 0x53060080;
        public static final int key_board_number_container = 0x53060081;
        public static final int key_board_number_container1 = 0x53060082;
        public static final int key_board_number_container2 = 0x53060083;
        public static final int key_board_password = 0x53060084;
        public static final int key_items = 0x53060085;
        public static final int layout_fragment_container = 0x53060086;
        public static final int layout_toast = 0x53060087;
        public static final int left = 0x53060088;
        public static final int line = 0x53060089;
        public static final int line_card_owner = 0x5306008a;
        public static final int line_h = 0x5306008b;
        public static final int line_pay_type = 0x5306008c;
        public static final int line_v = 0x5306008d;
        public static final int linearlayout_checkbox_hot_area = 0x5306008e;
        public static final int linearlayout_checkbox_hot_credit = 0x5306008f;
        public static final int list_button = 0x53060090;
        public static final int list_free_money = 0x53060091;
        public static final int list_pay_types = 0x53060092;
        public static final int list_pick_bankcard = 0x53060093;
        public static final int liveness_layout_cameraView = 0x53060094;
        public static final int liveness_layout_textureview = 0x53060095;
        public static final int livess_layout_coverview = 0x53060096;
        public static final int ll_action_close = 0x53060097;
        public static final int ll_bar_left = 0x53060098;
        public static final int ll_detect_close = 0x53060099;
        public static final int ll_megvii_liveness_agreement = 0x5306009a;
        public static final int ll_megvii_liveness_credit = 0x5306009b;
        public static final int ll_progress_bar = 0x5306009c;
        public static final int load_progress = 0x5306009d;
        public static final int loading = 0x5306009e;
        public static final int manage_fast_pay_container = 0x5306009f;
        public static final int manage_fingerprint_container = 0x530600a0;
        public static final int manage_password_container = 0x530600a1;
        public static final int manage_password_free_container = 0x530600a2;
        public static final int manage_payment_fingerprint = 0x530600a3;
        public static final int manage_payment_fingerprint_desc = 0x530600a4;
        public static final int manage_payment_password = 0x530600a5;
        public static final int manage_payment_password_free = 0x530600a6;
        public static final int manage_payment_password_free_desc = 0x530600a7;
        public static final int manage_payment_pwd_free = 0x530600a8;
        public static final int manage_payment_pwd_free_money = 0x530600a9;
        public static final int megvii_liveness_guide_bottombar = 0x530600aa;
        public static final int megvii_liveness_title_bar = 0x530600ab;
        public static final int modify_prompt = 0x530600ac;
        public static final int modify_pwd_container = 0x530600ad;
        public static final int modify_pwd_fragment_container = 0x530600ae;
        public static final int my_bank_fragment_container = 0x530600af;
        public static final int my_bank_layout = 0x530600b0;
        public static final int my_bank_title_bar = 0x530600b1;
        public static final int password_set_fragment_container = 0x530600b2;
        public static final int password_set_skip = 0x530600b3;
        public static final int password_set_title_bar = 0x530600b4;
        public static final int pay_btn_back = 0x530600b5;
        public static final int pay_btn_cancel = 0x530600b6;
        public static final int pay_btn_close = 0x530600b7;
        public static final int pay_divider = 0x530600b8;
        public static final int pay_fingerprint_content = 0x530600b9;
        public static final int pay_iv_fingerprint = 0x530600ba;
        public static final int pay_key_board = 0x530600bb;
        public static final int pay_modify_container = 0x530600bc;
        public static final int pay_password_confirm_prompt = 0x530600bd;
        public static final int pay_password_input = 0x530600be;
        public static final int pay_password_input_confirm = 0x530600bf;
        public static final int pay_password_input_trains = 0x530600c0;
        public static final int pay_password_set_ensure = 0x530600c1;
        public static final int pay_password_set_prompt = 0x530600c2;
        public static final int pay_result_fragment_container = 0x530600c3;
        public static final int pay_result_icon = 0x530600c4;
        public static final int pay_result_in_progress = 0x530600c5;
        public static final int pay_result_in_progress_prompt = 0x530600c6;
        public static final int pay_result_refresh = 0x530600c7;
        public static final int pay_result_title_bar = 0x530600c8;
        public static final int pay_text_error_hint_msg = 0x530600c9;
        public static final int pay_top_bind_card_info = 0x530600ca;
        public static final int pay_type_info = 0x530600cb;
        public static final int pay_type_name = 0x530600cc;
        public static final int payment_banner = 0x530600cd;
        public static final int pb_enable_loading = 0x530600ce;
        public static final int pb_megvii_load = 0x530600cf;
        public static final int progress_circular = 0x530600d0;
        public static final int pwd_manage_fragment_container = 0x530600d1;
        public static final int reason = 0x530600d2;
        public static final int reason2 = 0x530600d3;
        public static final int reason3 = 0x530600d4;
        public static final int reasonLl = 0x530600d5;
        public static final int refresh = 0x530600d6;
        public static final int result_face_image = 0x530600d7;
        public static final int result_idcard_image = 0x530600d8;
        public static final int retry_button = 0x530600d9;
        public static final int right = 0x530600da;
        public static final int rl_idcard_cn_root_view = 0x530600db;
        public static final int rl_mask = 0x530600dc;
        public static final int rl_megvii_idcard_cn_goback = 0x530600dd;
        public static final int rl_megvii_idcard_cn_goback_h = 0x530600de;
        public static final int rl_megvii_idcard_cn_tips = 0x530600df;
        public static final int rl_megvii_idcard_cn_title_bar_h = 0x530600e0;
        public static final int rl_megvii_liveness_guide_main = 0x530600e1;
        public static final int rl_megvii_liveness_image = 0x530600e2;
        public static final int rl_title_bar = 0x530600e3;
        public static final int sdk_key_board = 0x530600e4;
        public static final int sdk_warn_dialog_title = 0x530600e5;
        public static final int support_banks_close = 0x530600e6;
        public static final int support_banks_list = 0x530600e7;
        public static final int support_banks_loading = 0x530600e8;
        public static final int support_banks_name = 0x530600e9;
        public static final int support_banks_title = 0x530600ea;
        public static final int support_banks_type = 0x530600eb;
        public static final int text = 0x530600ec;
        public static final int text_bank_card = 0x530600ed;
        public static final int text_bankcard_owner_info_error = 0x530600ee;
        public static final int text_bind_bankcard_tips = 0x530600ef;
        public static final int text_bind_card_info = 0x530600f0;
        public static final int text_card_effect_duration = 0x530600f1;
        public static final int text_card_info_error = 0x530600f2;
        public static final int text_card_info_tips = 0x530600f3;
        public static final int text_card_owner = 0x530600f4;
        public static final int text_card_type = 0x530600f5;
        public static final int text_commission_tips = 0x530600f6;
        public static final int text_context = 0x530600f7;
        public static final int text_creditcard_info_error = 0x530600f8;
        public static final int text_desc = 0x530600f9;
        public static final int text_dialog_context = 0x530600fa;
        public static final int text_disable_pwd_free = 0x530600fb;
        public static final int text_enable_status = 0x530600fc;
        public static final int text_enter_bankcard_info_tips = 0x530600fd;
        public static final int text_error_tips = 0x530600fe;
        public static final int text_find_password = 0x530600ff;
        public static final int text_goods_name = 0x53060100;
        public static final int text_id_type = 0x53060101;
        public static final int text_insurance = 0x53060102;
        public static final int text_loading = 0x53060103;
        public static final int text_loading_sub = 0x53060104;
        public static final int text_main = 0x53060105;
        public static final int text_manage_fast_pay_title = 0x53060106;
        public static final int text_manage_payment_fast_pay_subtitle = 0x53060107;
        public static final int text_more_pay_type = 0x53060108;
        public static final int text_network_error = 0x53060109;
        public static final int text_original_price = 0x5306010a;
        public static final int text_pay_bankcard_title = 0x5306010b;
        public static final int text_pay_faq = 0x5306010c;
        public static final int text_phone_number_error = 0x5306010d;
        public static final int text_price = 0x5306010e;
        public static final int text_pwd_free_hint = 0x5306010f;
        public static final int text_pwd_free_user_agreement = 0x53060110;
        public static final int text_send_sms_code_tips = 0x53060111;
        public static final int text_sub = 0x53060112;
        public static final int text_supported_bankcard = 0x53060113;
        public static final int text_title = 0x53060114;
        public static final int text_top_bar_title = 0x53060115;
        public static final int text_user_agreement = 0x53060116;
        public static final int tip_type = 0x53060117;
        public static final int title = 0x53060118;
        public static final int title_bar = 0x53060119;
        public static final int title_bar_rl = 0x5306011a;
        public static final int title_text = 0x5306011b;
        public static final int toast_tv = 0x5306011c;
        public static final int top = 0x5306011d;
        public static final int top_container = 0x5306011e;
        public static final int tv_agreement_toast = 0x5306011f;
        public static final int tv_bar_title = 0x53060120;
        public static final int tv_exit_confirm = 0x53060121;
        public static final int tv_light_too_bright = 0x53060122;
        public static final int tv_liveness_top_tips = 0x53060123;
        public static final int tv_megvii_dialog_content = 0x53060124;
        public static final int tv_megvii_dialog_left = 0x53060125;
        public static final int tv_megvii_dialog_right = 0x53060126;
        public static final int tv_megvii_dialog_title = 0x53060127;
        public static final int tv_megvii_idcard_cn_bg_icon = 0x53060128;
        public static final int tv_megvii_idcard_cn_bg_icon_h = 0x53060129;
        public static final int tv_megvii_idcard_cn_h_tips = 0x5306012a;
        public static final int tv_megvii_idcard_cn_right = 0x5306012b;
        public static final int tv_megvii_idcard_cn_tips = 0x5306012c;
        public static final int tv_megvii_idcard_cn_tips_h = 0x5306012d;
        public static final int tv_megvii_idcard_cn_title = 0x5306012e;
        public static final int tv_megvii_liveness_guide_tips = 0x5306012f;
        public static final int tv_megvii_liveness_guide_title = 0x53060130;
        public static final int tv_megvii_retry_dialog_left = 0x53060131;
        public static final int tv_megvii_retry_dialog_right = 0x53060132;
        public static final int tv_megvii_retry_dialog_title = 0x53060133;
        public static final int tv_or = 0x53060134;
        public static final int tv_the_countdown = 0x53060135;
        public static final int tv_tip_text = 0x53060136;
        public static final int tv_tips_text = 0x53060137;
        public static final int tv_user_agreement = 0x53060138;
        public static final int tv_user_credit = 0x53060139;
        public static final int tv_verify_title = 0x5306013a;
        public static final int verify_result_fail = 0x5306013b;
        public static final int verify_result_sucess = 0x5306013c;
        public static final int wbcf_back_rl = 0x5306013d;
        public static final int wbcf_bar_title = 0x5306013e;
        public static final int wbcf_button_no = 0x5306013f;
        public static final int wbcf_button_yes = 0x53060140;
        public static final int wbcf_change_cam_facing = 0x53060141;
        public static final int wbcf_command_height = 0x53060142;
        public static final int wbcf_contain = 0x53060143;
        public static final int wbcf_customer_long_tip = 0x53060144;
        public static final int wbcf_customer_long_tip_bg = 0x53060145;
        public static final int wbcf_customer_tip = 0x53060146;
        public static final int wbcf_dialog_tip = 0x53060147;
        public static final int wbcf_dialog_title = 0x53060148;
        public static final int wbcf_fragment_container = 0x53060149;
        public static final int wbcf_left_button = 0x5306014a;
        public static final int wbcf_left_image = 0x5306014b;
        public static final int wbcf_left_text = 0x5306014c;
        public static final int wbcf_light_height = 0x5306014d;
        public static final int wbcf_light_percent_tv = 0x5306014e;
        public static final int wbcf_light_pyr_tv = 0x5306014f;
        public static final int wbcf_live_back = 0x53060150;
        public static final int wbcf_live_preview_bottom = 0x53060151;
        public static final int wbcf_live_preview_layout = 0x53060152;
        public static final int wbcf_live_preview_mask = 0x53060153;
        public static final int wbcf_live_tip_tv = 0x53060154;
        public static final int wbcf_protocal_btn = 0x53060155;
        public static final int wbcf_protocal_cb = 0x53060156;
        public static final int wbcf_protocal_center_rl = 0x53060157;
        public static final int wbcf_protocal_iv_a = 0x53060158;
        public static final int wbcf_protocal_iv_b = 0x53060159;
        public static final int wbcf_protocal_pre = 0x5306015a;
        public static final int wbcf_protocal_title_bar = 0x5306015b;
        public static final int wbcf_protocol_back = 0x5306015c;
        public static final int wbcf_protocol_bottom_text = 0x5306015d;
        public static final int wbcf_protocol_details = 0x5306015e;
        public static final int wbcf_protocol_details_b = 0x5306015f;
        public static final int wbcf_protocol_detal_ll = 0x53060160;
        public static final int wbcf_protocol_detal_ll_b = 0x53060161;
        public static final int wbcf_protocol_left_button = 0x53060162;
        public static final int wbcf_protocol_title_a = 0x53060163;
        public static final int wbcf_protocol_title_b = 0x53060164;
        public static final int wbcf_protocol_title_img = 0x53060165;
        public static final int wbcf_protocol_webview = 0x53060166;
        public static final int wbcf_right_button = 0x53060167;
        public static final int wbcf_right_image = 0x53060168;
        public static final int wbcf_right_text = 0x53060169;
        public static final int wbcf_root_view = 0x5306016a;
        public static final int wbcf_statusbar_view = 0x5306016b;
        public static final int wbcf_title_bar = 0x5306016c;
        public static final int wbcf_translucent_view = 0x5306016d;
        public static final int web_agreement = 0x5306016e;
        public static final int weex_default_container = 0x5306016f;
        public static final int wheel_left = 0x53060170;
        public static final int wheel_month = 0x53060171;
        public static final int wheel_right = 0x53060172;
        public static final int wheel_year = 0x53060173;
    }

    public static final class layout {
        public static final int action_liveness_activity = 0x53070000;
        public static final int activity_detect = 0x53070001;
        public static final int activity_result = 0x53070002;
        public static final int fmp_colorful_activity = 0x53070003;
        public static final int item_select_button = 0x53070004;
        public static final int megvii_liveness_agreement_toast = 0x53070005;
        public static final int megvii_liveness_bar_bottom = 0x53070006;
        public static final int megvii_liveness_bar_title = 0x53070007;
        public static final int megvii_liveness_dialog = 0x53070008;
        public static final int megvii_liveness_dialog2 = 0x53070009;
        public static final int megvii_liveness_dialog_exit = 0x5307000a;
        public static final int megvii_liveness_fmp_activity = 0x5307000b;
        public static final int megvii_liveness_guide_activity = 0x5307000c;
        public static final int megvii_liveness_retry_dialog = 0x5307000d;
        public static final int megvii_liveness_toast_agreement = 0x5307000e;
        public static final int megvii_liveness_user_agreement = 0x5307000f;
        public static final int pay_activity_bank_card_detail = 0x53070010;
        public static final int pay_activity_modify_password = 0x53070011;
        public static final int pay_activity_my_bank_card = 0x53070012;
        public static final int pay_activity_password_manage = 0x53070013;
        public static final int pay_activity_pay_h5 = 0x53070014;
        public static final int pay_activity_pay_h5_transparent = 0x53070015;
        public static final int pay_activity_pay_result_processing = 0x53070016;
        public static final int pay_activity_payment_password_set = 0x53070017;
        public static final int pay_activity_support_bank_cards = 0x53070018;
        public static final int pay_activity_trans = 0x53070019;
        public static final int pay_activity_weex_render = 0x5307001a;
        public static final int pay_activity_wrap_layout = 0x5307001b;
        public static final int pay_bank_card_item = 0x5307001c;
        public static final int pay_dialog_bottom_view = 0x5307001d;
        public static final int pay_dialog_fingerprint = 0x5307001e;
        public static final int pay_dialog_notice_layout = 0x5307001f;
        public static final int pay_dialog_pick_date = 0x53070020;
        public static final int pay_dialog_wheel_pick = 0x53070021;
        public static final int pay_fragment_authenticated = 0x53070022;
        public static final int pay_fragment_bank_detail = 0x53070023;
        public static final int pay_fragment_edit_password_free = 0x53070024;
        public static final int pay_fragment_enter_bankcard_info = 0x53070025;
        public static final int pay_fragment_error_reload = 0x53070026;
        public static final int pay_fragment_input_card_number = 0x53070027;
        public static final int pay_fragment_modify_password = 0x53070028;
        public static final int pay_fragment_my_bank = 0x53070029;
        public static final int pay_fragment_password_set = 0x5307002a;
        public static final int pay_fragment_pay_by_password = 0x5307002b;
        public static final int pay_fragment_pay_h5 = 0x5307002c;
        public static final int pay_fragment_pay_result_processing = 0x5307002d;
        public static final int pay_fragment_payment = 0x5307002e;
        public static final int pay_fragment_pick_bankcard = 0x5307002f;
        public static final int pay_fragment_pwd_free_manage = 0x53070030;
        public static final int pay_fragment_quick_check = 0x53070031;
        public static final int pay_fragment_sms_code_verify = 0x53070032;
        public static final int pay_item_my_bank_list = 0x53070033;
        public static final int pay_item_password_free_amount = 0x53070034;
        public static final int pay_item_pay_type = 0x53070035;
        public static final int pay_item_pay_type_more = 0x53070036;
        public static final int pay_item_support_banks_list_child = 0x53070037;
        public static final int pay_item_support_bans_list_group = 0x53070038;
        public static final int pay_item_wheel_text = 0x53070039;
        public static final int pay_key_board_layout = 0x5307003a;
        public static final int pay_keyboard_items = 0x5307003b;
        public static final int pay_keyboard_items_image = 0x5307003c;
        public static final int pay_layout_top_bar = 0x5307003d;
        public static final int pay_loading_layout = 0x5307003e;
        public static final int pay_net_error_layout = 0x5307003f;
        public static final int pay_pick_bankcard_item = 0x53070040;
        public static final int pay_popup_window_list_layout = 0x53070041;
        public static final int pay_popup_window_loading_layout = 0x53070042;
        public static final int pay_popup_window_new_loading_layout = 0x53070043;
        public static final int pay_pwd_manage_fragment = 0x53070044;
        public static final int pay_unsupport_bank_dialog_layout = 0x53070045;
        public static final int pay_warn_dialog_layout = 0x53070046;
        public static final int pay_warn_new_dialog_layout = 0x53070047;
        public static final int view_title_bar = 0x53070048;
        public static final int view_toast = 0x53070049;
        public static final int wbcf_base_fragment_layout = 0x5307004a;
        public static final int wbcf_dialog_layout = 0x5307004b;
        public static final int wbcf_face_guide_layout = 0x5307004c;
        public static final int wbcf_face_protocol_layout = 0x5307004d;
        public static final int wbcf_face_verify_layout = 0x5307004e;
        public static final int wbcf_fragment_face_live = 0x5307004f;
        public static final int wbcf_title_bar_layout = 0x53070050;
        public static final int wbcf_verify_result_layout = 0x53070051;
    }

    public static final class mipmap {
        public static final int bg_china_icon = 0x53080000;
        public static final int bg_china_light_icon = 0x53080001;
        public static final int bg_default_banner = 0x53080002;
        public static final int bg_people_icon = 0x53080003;
        public static final int bg_people_light_icon = 0x53080004;
        public static final int bg_sfz_empty_icon = 0x53080005;
        public static final int bg_sfz_light = 0x53080006;
        public static final int bg_view_color_circle = 0x53080007;
        public static final int bg_view_color_line_shade = 0x53080008;
        public static final int bg_view_color_shade = 0x53080009;
        public static final int ic_fp = 0x5308000a;
        public static final int ic_launcher = 0x5308000b;
        public static final int ic_launcher_round = 0x5308000c;
        public static final int ic_return = 0x5308000d;
        public static final int icon_auth_toast_tip = 0x5308000e;
        public static final int icon_flash_close_normal = 0x5308000f;
        public static final int icon_flash_close_white = 0x53080010;
        public static final int icon_flash_progress_loading = 0x53080011;
        public static final int icon_mark_right = 0x53080012;
        public static final int icon_plus = 0x53080013;
        public static final int icon_pwd_free = 0x53080014;
        public static final int icon_pwd_free2 = 0x53080015;
        public static final int icon_sfz_tick = 0x53080016;
        public static final int icon_switch_close = 0x53080017;
        public static final int icon_switch_open = 0x53080018;
        public static final int icon_tick = 0x53080019;
        public static final int icon_union_pay = 0x5308001a;
        public static final int iv_megvii_idcard_cn_back = 0x5308001b;
        public static final int iv_megvii_idcard_cn_back_h = 0x5308001c;
        public static final int iv_megvii_idcard_cn_sdf_emblem = 0x5308001d;
        public static final int iv_megvii_idcard_cn_sfz_face_side = 0x5308001e;
        public static final int iv_megvii_liveness_checked = 0x5308001f;
        public static final int iv_megvii_liveness_unchecked = 0x53080020;
        public static final int iv_megvii_logo = 0x53080021;
        public static final int pay_agree_checked = 0x53080022;
        public static final int pay_agree_green_checked = 0x53080023;
        public static final int pay_agree_green_normal = 0x53080024;
        public static final int pay_agree_normal = 0x53080025;
        public static final int pay_arrow_right = 0x53080026;
        public static final int pay_btn_back = 0x53080027;
        public static final int pay_check_disable = 0x53080028;
        public static final int pay_default_bank_card_logo = 0x53080029;
        public static final int pay_ic_fingerprint_black = 0x5308002a;
        public static final int pay_icon_arrow_down = 0x5308002b;
        public static final int pay_icon_clear = 0x5308002c;
        public static final int pay_icon_close_blue = 0x5308002d;
        public static final int pay_icon_close_gray = 0x5308002e;
        public static final int pay_icon_network_signal = 0x5308002f;
        public static final int pay_icon_notice = 0x53080030;
        public static final int pay_img_card_back = 0x53080031;
        public static final int pay_img_card_front = 0x53080032;
        public static final int pay_img_close = 0x53080033;
        public static final int pay_item_check_checked = 0x53080034;
        public static final int pay_item_check_normal = 0x53080035;
        public static final int pay_keyboard_delete = 0x53080036;
        public static final int pay_keyboard_point = 0x53080037;
        public static final int pay_loading1 = 0x53080038;
        public static final int pay_loading2 = 0x53080039;
        public static final int pay_loading3 = 0x5308003a;
        public static final int pay_loading_logo = 0x5308003b;
        public static final int pay_pic_no_bankcard = 0x5308003c;
        public static final int pay_red_arrow_right = 0x5308003d;
        public static final int pay_reload_normal = 0x5308003e;
        public static final int pay_select_checked = 0x5308003f;
        public static final int pay_select_normal = 0x53080040;
        public static final int sfz_emblem = 0x53080041;
        public static final int sfz_face = 0x53080042;
        public static final int wbcf_back = 0x53080043;
        public static final int wbcf_change_camera_facing = 0x53080044;
        public static final int wbcf_custom_result_fail_icon = 0x53080045;
        public static final int wbcf_custom_result_success_icon = 0x53080046;
        public static final int wbcf_protocal = 0x53080047;
        public static final int wbcf_protocal_b = 0x53080048;
        public static final int wbcf_protocal_save_black = 0x53080049;
        public static final int wbcf_protocal_save_white = 0x5308004a;
        public static final int wbcf_protocol_checked = 0x5308004b;
        public static final int wbcf_protocol_uncheck = 0x5308004c;
        public static final int wbcf_verify_fail = 0x5308004d;
        public static final int wbcf_verify_fail_white = 0x5308004e;
        public static final int wbcf_verify_success = 0x5308004f;
        public static final int wbcf_verify_success_white = 0x53080050;
    }

    public static final class raw {
        public static final int faceidmodel = 0x53090000;
        public static final int image_fragment = 0x53090001;
        public static final int image_vertex = 0x53090002;
        public static final int liveness_blink = 0x53090003;
        public static final int liveness_mouth_open = 0x53090004;
        public static final int liveness_nod = 0x53090005;
        public static final int liveness_shakehead = 0x53090006;
        public static final int liveness_well_done = 0x53090007;
        public static final int meg_idcard = 0x53090008;
        public static final int wbcf_blinking = 0x53090009;
        public static final int wbcf_keep_face_in = 0x5309000a;
        public static final int wbcf_open_mouth = 0x5309000b;
        public static final int wbcf_shake_head = 0x5309000c;
    }

    public static final class string {
        public static final int agree_link_text = 0x530a0000;
        public static final int agree_toast_text = 0x530a0001;
        public static final int agreement_title = 0x530a0002;
        public static final int app_name = 0x530a0003;
        public static final int back = 0x530a0004;
        public static final int credit_link_text = 0x530a0005;
        public static final int face_screen_tips = 0x530a0006;
        public static final int grant_title = 0x530a0007;
        public static final int idcard_cn_agree_toast_text = 0x530a0008;
        public static final int idcard_cn_dialog_content = 0x530a0009;
        public static final int idcard_cn_guide_text_back_side = 0x530a000a;
        public static final int idcard_cn_guide_text_double_side = 0x530a000b;
        public static final int idcard_cn_guide_text_front_side = 0x530a000c;
        public static final int idcard_cn_re_shoot = 0x530a000d;
        public static final int idcard_cn_tips_emblem = 0x530a000e;
        public static final int idcard_cn_tips_emblem_detial = 0x530a000f;
        public static final int idcard_cn_tips_face = 0x530a0010;
        public static final int idcard_cn_tips_face_detial = 0x530a0011;
        public static final int idcard_cn_upload = 0x530a0012;
        public static final int idcard_cn_warning_small_text = 0x530a0013;
        public static final int idcard_cn_warning_text = 0x530a0014;
        public static final int keyLivenessExit2HeadlineTextColor = 0x530a0015;
        public static final int keyLivenessExit2LeftButtonBorderColor = 0x530a0016;
        public static final int keyLivenessExit2LeftButtonColor = 0x530a0017;
        public static final int keyLivenessExit2LeftTextColor = 0x530a0018;
        public static final int keyLivenessExit2MainTextColor = 0x530a0019;
        public static final int keyLivenessExit2RightButtonBorderColor = 0x530a001a;
        public static final int keyLivenessExit2RightButtonColor = 0x530a001b;
        public static final int keyLivenessExit2RightTextColor = 0x530a001c;
        public static final int key_agreement_image_center = 0x530a001d;
        public static final int key_eye_close = 0x530a001e;
        public static final int key_eye_open = 0x530a001f;
        public static final int key_livenessExit2HeadlineText = 0x530a0020;
        public static final int key_livenessExit2LeftText = 0x530a0021;
        public static final int key_livenessExit2MainText = 0x530a0022;
        public static final int key_livenessExit2RightText = 0x530a0023;
        public static final int key_livenessGuideImageSize = 0x530a0024;
        public static final int key_livenessHomePromptMultiplayerText = 0x530a0025;
        public static final int key_livenessHomePromptVerticalText = 0x530a0026;
        public static final int key_liveness_detect_button_highlight_bg_color = 0x530a0027;
        public static final int key_liveness_detect_button_normal_bg_color = 0x530a0028;
        public static final int key_liveness_detect_button_selected_bg_color = 0x530a0029;
        public static final int key_liveness_detect_button_text_color = 0x530a002a;
        public static final int key_liveness_exit_icon = 0x530a002b;
        public static final int key_liveness_exit_leftPrompt_color = 0x530a002c;
        public static final int key_liveness_exit_leftPrompt_size = 0x530a002d;
        public static final int key_liveness_exit_leftPrompt_text = 0x530a002e;
        public static final int key_liveness_exit_rightPrompt_color = 0x530a002f;
        public static final int key_liveness_exit_rightPrompt_size = 0x530a0030;
        public static final int key_liveness_exit_rightPrompt_text = 0x530a0031;
        public static final int key_liveness_exit_titlePrompt_color = 0x530a0032;
        public static final int key_liveness_exit_titlePrompt_size = 0x530a0033;
        public static final int key_liveness_exit_titlePrompt_text = 0x530a0034;
        public static final int key_liveness_guide_read_color = 0x530a0035;
        public static final int key_liveness_guide_remindtext_color = 0x530a0036;
        public static final int key_liveness_home_background_color = 0x530a0037;
        public static final int key_liveness_home_brand_material = 0x530a0038;
        public static final int key_liveness_home_closeIcon_material = 0x530a0039;
        public static final int key_liveness_home_loadingIcon_material = 0x530a003a;
        public static final int key_liveness_home_processBar_color = 0x530a003b;
        public static final int key_liveness_home_promptBlink_text = 0x530a003c;
        public static final int key_liveness_home_promptBrighter_text = 0x530a003d;
        public static final int key_liveness_home_promptCloser_text = 0x530a003e;
        public static final int key_liveness_home_promptDarker_text = 0x530a003f;
        public static final int key_liveness_home_promptFaceErea_text = 0x530a0040;
        public static final int key_liveness_home_promptFrontalFaceInBoundingBox_text = 0x530a0041;
        public static final int key_liveness_home_promptFrontalFace_text = 0x530a0042;
        public static final int key_liveness_home_promptFurther_text = 0x530a0043;
        public static final int key_liveness_home_promptNoBacklighting_text = 0x530a0044;
        public static final int key_liveness_home_promptNoEyesOcclusion_text = 0x530a0045;
        public static final int key_liveness_home_promptNoMouthOcclusion_text = 0x530a0046;
        public static final int key_liveness_home_promptNod_text = 0x530a0047;
        public static final int key_liveness_home_promptOpenMouth_text = 0x530a0048;
        public static final int key_liveness_home_promptShakeHead_text = 0x530a0049;
        public static final int key_liveness_home_promptStayStill_text = 0x530a004a;
        public static final int key_liveness_home_promptWait_text = 0x530a004b;
        public static final int key_liveness_home_prompt_color = 0x530a004c;
        public static final int key_liveness_home_prompt_size = 0x530a004d;
        public static final int key_liveness_home_ring_color = 0x530a004e;
        public static final int key_liveness_home_upperinfotext_fontcolor = 0x530a004f;
        public static final int key_liveness_home_upperinfotext_fontsize = 0x530a0050;
        public static final int key_liveness_home_validationFailProcessBar_color = 0x530a0051;
        public static final int key_liveness_look_mirror = 0x530a0052;
        public static final int key_liveness_retry_leftPrompt_color = 0x530a0053;
        public static final int key_liveness_retry_leftPrompt_size = 0x530a0054;
        public static final int key_liveness_retry_leftPrompt_text = 0x530a0055;
        public static final int key_liveness_retry_rightPrompt_color = 0x530a0056;
        public static final int key_liveness_retry_rightPrompt_size = 0x530a0057;
        public static final int key_liveness_retry_rightPrompt_text = 0x530a0058;
        public static final int key_liveness_retry_titlePrompt_color = 0x530a0059;
        public static final int key_liveness_retry_titlePrompt_size = 0x530a005a;
        public static final int key_liveness_too_bright_text = 0x530a005b;
        public static final int key_meglive_eye_blink_m4a = 0x530a005c;
        public static final int key_meglive_mouth_open_m4a = 0x530a005d;
        public static final int key_meglive_pitch_down_m4a = 0x530a005e;
        public static final int key_meglive_well_done_m4a = 0x530a005f;
        public static final int key_meglive_yaw_m4a = 0x530a0060;
        public static final int key_mouth_close = 0x530a0061;
        public static final int key_mouth_open = 0x530a0062;
        public static final int key_nod_down = 0x530a0063;
        public static final int key_nod_up = 0x530a0064;
        public static final int key_shakehead_left = 0x530a0065;
        public static final int key_shakehead_right = 0x530a0066;
        public static final int livenessExit2HeadlineText = 0x530a0067;
        public static final int livenessExit2LeftText = 0x530a0068;
        public static final int livenessExit2MainText = 0x530a0069;
        public static final int livenessExit2RightText = 0x530a006a;
        public static final int livenessExitLeftPromptText = 0x530a006b;
        public static final int livenessExitRightPromptText = 0x530a006c;
        public static final int livenessExitTitlePromptText = 0x530a006d;
        public static final int livenessHomePromptBlinkText = 0x530a006e;
        public static final int livenessHomePromptBrighterText = 0x530a006f;
        public static final int livenessHomePromptCloserText = 0x530a0070;
        public static final int livenessHomePromptDarkerText = 0x530a0071;
        public static final int livenessHomePromptFaceEreaText = 0x530a0072;
        public static final int livenessHomePromptFrontalFaceInBoundingBoxText = 0x530a0073;
        public static final int livenessHomePromptFrontalFaceText = 0x530a0074;
        public static final int livenessHomePromptFurtherText = 0x530a0075;
        public static final int livenessHomePromptMultiplayerText = 0x530a0076;
        public static final int livenessHomePromptNoBacklightingText = 0x530a0077;
        public static final int livenessHomePromptNoEyesOcclusionText = 0x530a0078;
        public static final int livenessHomePromptNoMouthOcclusionText = 0x530a0079;
        public static final int livenessHomePromptNodText = 0x530a007a;
        public static final int livenessHomePromptOpenMouthText = 0x530a007b;
        public static final int livenessHomePromptShakeHeadText = 0x530a007c;
        public static final int livenessHomePromptStayStillText = 0x530a007d;
        public static final int livenessHomePromptTooBrightText = 0x530a007e;
        public static final int livenessHomePromptVerticalText = 0x530a007f;
        public static final int livenessHomePromptWaitText = 0x530a0080;
        public static final int livenessRetryLeftPromptText = 0x530a0081;
        public static final int livenessRetryRightPromptText = 0x530a0082;
        public static final int pay_add_bankcard = 0x530a0083;
        public static final int pay_agree = 0x530a0084;
        public static final int pay_alipay_error = 0x530a0085;
        public static final int pay_authenticated_bank_message = 0x530a0086;
        public static final int pay_back_to_front_page = 0x530a0087;
        public static final int pay_balance_insufficient = 0x530a0088;
        public static final int pay_bank_num_prefix = 0x530a0089;
        public static final int pay_bank_number_error = 0x530a008a;
        public static final int pay_banks_unavaliable_tips = 0x530a008b;
        public static final int pay_bind_card_error = 0x530a008c;
        public static final int pay_bind_card_success = 0x530a008d;
        public static final int pay_by_password_free = 0x530a008e;
        public static final int pay_cancel = 0x530a008f;
        public static final int pay_card_info = 0x530a0090;
        public static final int pay_card_outdate = 0x530a0091;
        public static final int pay_card_owner_notice = 0x530a0092;
        public static final int pay_card_owner_notice_content = 0x530a0093;
        public static final int pay_card_unavalible = 0x530a0094;
        public static final int pay_center_title = 0x530a0095;
        public static final int pay_change_card_info = 0x530a0096;
        public static final int pay_change_message = 0x530a0097;
        public static final int pay_change_pay_type = 0x530a0098;
        public static final int pay_check = 0x530a0099;
        public static final int pay_check_bankcard_info_error = 0x530a009a;
        public static final int pay_check_id = 0x530a009b;
        public static final int pay_close = 0x530a009c;
        public static final int pay_close_fingerprint = 0x530a009d;
        public static final int pay_common_error_tips = 0x530a009e;
        public static final int pay_complete = 0x530a009f;
        public static final int pay_confirm = 0x530a00a0;
        public static final int pay_confirm_close = 0x530a00a1;
        public static final int pay_contact_binding = 0x530a00a2;
        public static final int pay_continue = 0x530a00a3;
        public static final int pay_continue_input_card_info = 0x530a00a4;
        public static final int pay_continue_pay = 0x530a00a5;
        public static final int pay_disable_pwd_free = 0x530a00a6;
        public static final int pay_edit_password_free = 0x530a00a7;
        public static final int pay_ensure = 0x530a00a8;
        public static final int pay_ensure_exit = 0x530a00a9;
        public static final int pay_error = 0x530a00aa;
        public static final int pay_error_insufficient_cent = 0x530a00ab;
        public static final int pay_error_invalid_params = 0x530a00ac;
        public static final int pay_error_order_closed = 0x530a00ad;
        public static final int pay_error_others = 0x530a00ae;
        public static final int pay_error_pay_reject = 0x530a00af;
        public static final int pay_error_pay_repeat = 0x530a00b0;
        public static final int pay_error_pay_status_unknown = 0x530a00b1;
        public static final int pay_error_request_error = 0x530a00b2;
        public static final int pay_error_time_out = 0x530a00b3;
        public static final int pay_error_user_cancel = 0x530a00b4;
        public static final int pay_find_pwd = 0x530a00b5;
        public static final int pay_fingerprint_agreement = 0x530a00b6;
        public static final int pay_fingerprint_disable = 0x530a00b7;
        public static final int pay_fingerprint_enable = 0x530a00b8;
        public static final int pay_fingerprint_fail = 0x530a00b9;
        public static final int pay_fingerprint_hint_msg = 0x530a00ba;
        public static final int pay_fingerprint_locked = 0x530a00bb;
        public static final int pay_fingerprint_normal_hint = 0x530a00bc;
        public static final int pay_fingerprint_open_cancel = 0x530a00bd;
        public static final int pay_fingerprint_open_fail = 0x530a00be;
        public static final int pay_fingerprint_open_fail_finger_invalid = 0x530a00bf;
        public static final int pay_fingerprint_open_locked = 0x530a00c0;
        public static final int pay_fingerprint_pay_fail = 0x530a00c1;
        public static final int pay_fingerprint_pay_status_invalid = 0x530a00c2;
        public static final int pay_fingerprint_quick_check_desc = 0x530a00c3;
        public static final int pay_fingerprint_quick_check_title = 0x530a00c4;
        public static final int pay_forget_pwd = 0x530a00c5;
        public static final int pay_free_pwd_hint = 0x530a00c6;
        public static final int pay_free_pwd_money = 0x530a00c7;
        public static final int pay_free_pwd_quick_check_title = 0x530a00c8;
        public static final int pay_free_pwd_tips = 0x530a00c9;
        public static final int pay_give_up = 0x530a00ca;
        public static final int pay_go_back = 0x530a00cb;
        public static final int pay_go_to_pay = 0x530a00cc;
        public static final int pay_h5_title_user_agreement = 0x530a00cd;
        public static final int pay_in_progress = 0x530a00ce;
        public static final int pay_input_6_number_for_password = 0x530a00cf;
        public static final int pay_input_bankcard_info_title = 0x530a00d0;
        public static final int pay_input_bankcard_number_title = 0x530a00d1;
        public static final int pay_input_card_owner_name = 0x530a00d2;
        public static final int pay_input_confirm_password = 0x530a00d3;
        public static final int pay_input_cvv_number = 0x530a00d4;
        public static final int pay_input_id_card_number = 0x530a00d5;
        public static final int pay_input_new_password = 0x530a00d6;
        public static final int pay_input_new_pwd_again = 0x530a00d7;
        public static final int pay_input_old_password = 0x530a00d8;
        public static final int pay_input_passwords_not_the_same = 0x530a00d9;
        public static final int pay_input_pay_password = 0x530a00da;
        public static final int pay_input_phone_number = 0x530a00db;
        public static final int pay_input_sms_code = 0x530a00dc;
        public static final int pay_internal_error = 0x530a00dd;
        public static final int pay_invalid_date = 0x530a00de;
        public static final int pay_manage_password_free = 0x530a00df;
        public static final int pay_message_wrong = 0x530a00e0;
        public static final int pay_modify_pwd = 0x530a00e1;
        public static final int pay_money = 0x530a00e2;
        public static final int pay_network_disable = 0x530a00e3;
        public static final int pay_network_error = 0x530a00e4;
        public static final int pay_next_step = 0x530a00e5;
        public static final int pay_now = 0x530a00e6;
        public static final int pay_old_pwd_wrong = 0x530a00e7;
        public static final int pay_order_details = 0x530a00e8;
        public static final int pay_owner_id_notice = 0x530a00e9;
        public static final int pay_owner_id_notice_content = 0x530a00ea;
        public static final int pay_password_confirm = 0x530a00eb;
        public static final int pay_password_forget = 0x530a00ec;
        public static final int pay_password_free = 0x530a00ed;
        public static final int pay_password_set_prompt = 0x530a00ee;
        public static final int pay_password_set_skip = 0x530a00ef;
        public static final int pay_password_wrong = 0x530a00f0;
        public static final int pay_pay_by_password = 0x530a00f1;
        public static final int pay_phone_number_notice = 0x530a00f2;
        public static final int pay_phone_number_notice_content = 0x530a00f3;
        public static final int pay_pick_bank_type = 0x530a00f4;
        public static final int pay_pick_bankcard_title = 0x530a00f5;
        public static final int pay_pick_validate_date = 0x530a00f6;
        public static final int pay_pwd_free_agreement = 0x530a00f7;
        public static final int pay_pwd_free_diabled = 0x530a00f8;
        public static final int pay_pwd_free_modify_success = 0x530a00f9;
        public static final int pay_pwd_modify_failure = 0x530a00fa;
        public static final int pay_pwd_modify_success = 0x530a00fb;
        public static final int pay_pwd_risk_desc = 0x530a00fc;
        public static final int pay_pwd_set_failure = 0x530a00fd;
        public static final int pay_pwd_set_success = 0x530a00fe;
        public static final int pay_rebind_card = 0x530a00ff;
        public static final int pay_refresh_pay_result = 0x530a0100;
        public static final int pay_request_sms_code_again = 0x530a0101;
        public static final int pay_result_prompt_information = 0x530a0102;
        public static final int pay_result_prompt_information_serial = 0x530a0103;
        public static final int pay_retry_later = 0x530a0104;
        public static final int pay_risk_refuse = 0x530a0105;
        public static final int pay_risk_warn = 0x530a0106;
        public static final int pay_security_code_notice = 0x530a0107;
        public static final int pay_security_code_notice_content = 0x530a0108;
        public static final int pay_server_error = 0x530a0109;
        public static final int pay_sms_code_not_invalid = 0x530a010a;
        public static final int pay_sms_code_receive = 0x530a010b;
        public static final int pay_sms_code_resend = 0x530a010c;
        public static final int pay_sms_code_send_error = 0x530a010d;
        public static final int pay_sms_code_send_tips = 0x530a010e;
        public static final int pay_sms_code_verify_error = 0x530a010f;
        public static final int pay_sms_code_verify_not_complete = 0x530a0110;
        public static final int pay_sms_code_verify_title = 0x530a0111;
        public static final int pay_sms_send_again = 0x530a0112;
        public static final int pay_sms_title = 0x530a0113;
        public static final int pay_sms_wrong = 0x530a0114;
        public static final int pay_status_enable_fail = 0x530a0115;
        public static final int pay_status_enable_now = 0x530a0116;
        public static final int pay_status_enable_success = 0x530a0117;
        public static final int pay_status_start_enable = 0x530a0118;
        public static final int pay_status_unknown = 0x530a0119;
        public static final int pay_stay = 0x530a011a;
        public static final int pay_success = 0x530a011b;
        public static final int pay_supply_card_info_alert_text = 0x530a011c;
        public static final int pay_sure = 0x530a011d;
        public static final int pay_system_has_no_fingerprint = 0x530a011e;
        public static final int pay_time_count = 0x530a011f;
        public static final int pay_title_activity_authenticated = 0x530a0120;
        public static final int pay_title_activity_bank_card_detail = 0x530a0121;
        public static final int pay_title_activity_modify_password = 0x530a0122;
        public static final int pay_title_activity_my_bank_card = 0x530a0123;
        public static final int pay_title_activity_password_manage = 0x530a0124;
        public static final int pay_title_activity_pay_result_processing = 0x530a0125;
        public static final int pay_title_activity_payment_password_set = 0x530a0126;
        public static final int pay_token_expired = 0x530a0127;
        public static final int pay_total_amount = 0x530a0128;
        public static final int pay_total_center = 0x530a0129;
        public static final int pay_try_again = 0x530a012a;
        public static final int pay_unbind_card = 0x530a012b;
        public static final int pay_unbind_card_error = 0x530a012c;
        public static final int pay_unbind_card_success = 0x530a012d;
        public static final int pay_unknown = 0x530a012e;
        public static final int pay_unsupport_cards = 0x530a012f;
        public static final int pay_update_bankcard_number_title = 0x530a0130;
        public static final int pay_update_card_info = 0x530a0131;
        public static final int pay_use_camera = 0x530a0132;
        public static final int pay_use_gallery = 0x530a0133;
        public static final int pay_user = 0x530a0134;
        public static final int pay_validate_time_notice = 0x530a0135;
        public static final int pay_validate_time_notice_content = 0x530a0136;
        public static final int pay_verify_fingerprint_for_enable = 0x530a0137;
        public static final int pay_verify_fingerprint_for_pay = 0x530a0138;
        public static final int pay_wx_is_not_installed = 0x530a0139;
        public static final int pay_wx_pay_cancel = 0x530a013a;
        public static final int pay_wx_pay_error = 0x530a013b;
        public static final int remind_idcard_quality_failed_1 = 0x530a013c;
        public static final int remind_idcard_quality_failed_2 = 0x530a013d;
        public static final int remind_idcard_quality_failed_2_1 = 0x530a013e;
        public static final int remind_idcard_quality_failed_3 = 0x530a013f;
        public static final int remind_idcard_quality_failed_4 = 0x530a0140;
        public static final int remind_idcard_quality_failed_5 = 0x530a0141;
        public static final int remind_idcard_quality_failed_6 = 0x530a0142;
        public static final int remind_idcard_quality_failed_7 = 0x530a0143;
        public static final int remind_idcard_quality_failed_8 = 0x530a0144;
        public static final int start_detect = 0x530a0145;
        public static final int support_bank = 0x530a0146;
        public static final int tip_good_again = 0x530a0147;
        public static final int tip_rect_first_tip = 0x530a0148;
        public static final int title_source = 0x530a0149;
        public static final int verification_failed = 0x530a014a;
        public static final int verification_timeout = 0x530a014b;
        public static final int wbcf_blink = 0x530a014c;
        public static final int wbcf_cancle = 0x530a014d;
        public static final int wbcf_cancle_text = 0x530a014e;
        public static final int wbcf_cancle_title = 0x530a014f;
        public static final int wbcf_ensure_self = 0x530a0150;
        public static final int wbcf_error_msg = 0x530a0151;
        public static final int wbcf_go_set = 0x530a0152;
        public static final int wbcf_in_act_verify = 0x530a0153;
        public static final int wbcf_in_light_verify = 0x530a0154;
        public static final int wbcf_light_faraway = 0x530a0155;
        public static final int wbcf_light_get_pic_failed = 0x530a0156;
        public static final int wbcf_light_keep_face_in = 0x530a0157;
        public static final int wbcf_light_near = 0x530a0158;
        public static final int wbcf_light_no_face = 0x530a0159;
        public static final int wbcf_network_error = 0x530a015a;
        public static final int wbcf_network_fail = 0x530a015b;
        public static final int wbcf_no_close_eyes = 0x530a015c;
        public static final int wbcf_no_eyes = 0x530a015d;
        public static final int wbcf_no_head_askew = 0x530a015e;
        public static final int wbcf_no_head_down = 0x530a015f;
        public static final int wbcf_no_head_side = 0x530a0160;
        public static final int wbcf_no_head_up = 0x530a0161;
        public static final int wbcf_no_mouth = 0x530a0162;
        public static final int wbcf_no_nose = 0x530a0163;
        public static final int wbcf_no_try = 0x530a0164;
        public static final int wbcf_open_camera_permission = 0x530a0165;
        public static final int wbcf_open_mouth = 0x530a0166;
        public static final int wbcf_out_box = 0x530a0167;
        public static final int wbcf_protocol_pass_go_on = 0x530a0168;
        public static final int wbcf_quit_verify = 0x530a0169;
        public static final int wbcf_request_fail = 0x530a016a;
        public static final int wbcf_safe = 0x530a016b;
        public static final int wbcf_shake_head = 0x530a016c;
        public static final int wbcf_sure = 0x530a016d;
        public static final int wbcf_tips = 0x530a016e;
        public static final int wbcf_tips_open_permission = 0x530a016f;
        public static final int wbcf_try_again = 0x530a0170;
        public static final int wbcf_user_auth_protocol_name = 0x530a0171;
        public static final int wbcf_user_check_agree = 0x530a0172;
        public static final int wbcf_user_click_agree = 0x530a0173;
        public static final int wbcf_user_confirm = 0x530a0174;
        public static final int wbcf_verify = 0x530a0175;
        public static final int wbcf_verify_failed = 0x530a0176;
        public static final int wbcf_verify_success = 0x530a0177;
    }

    public static final class style {
        public static final int DarkActionBar_Slide = 0x530b0000;
        public static final int DarkActionBar_Slide_Animation = 0x530b0001;
        public static final int IDCard_CN_AnimBottom = 0x530b0003;
        public static final int IDCard_CN_DarkActionBar_Slide_Animation = 0x530b0002;
        public static final int IDCard_CN_NoActionBar_Slide = 0x530b0004;
        public static final int ListViewBase = 0x530b0005;
        public static final int Megvii_idcard_cn_SDKTheme = 0x530b0006;
        public static final int PayActivitySubTextStyle = 0x530b0008;
        public static final int PayActivityTitleStyle = 0x530b0009;
        public static final int PayActivityTopBarStyle = 0x530b000a;
        public static final int PayBackButtonStyle = 0x530b000b;
        public static final int PayBaseDialogTheme = 0x530b000c;
        public static final int PayBlueTextStyle = 0x530b000d;
        public static final int PayDarkGrayTextStyle = 0x530b000e;
        public static final int PayDialogStyle = 0x530b000f;
        public static final int PayDialogTextStyle = 0x530b0010;
        public static final int PayDialogTitleStyle = 0x530b0011;
        public static final int PayEdit = 0x530b0012;
        public static final int PayErrorTextSmall = 0x530b0013;
        public static final int PayGrayLine = 0x530b0014;
        public static final int PayGrayLine_Horizontal = 0x530b0015;
        public static final int PayGreenButtonNewStyle = 0x530b0016;
        public static final int PayGreenButtonStyle = 0x530b0017;
        public static final int PayKeyBoard = 0x530b0018;
        public static final int PayLightGraySmallTextStyle = 0x530b0019;
        public static final int PayLightGrayTextStyle = 0x530b001a;
        public static final int PayLoadingDialogStyle = 0x530b001b;
        public static final int PayLoadingInfoViewStyle = 0x530b001c;
        public static final int PayNoAnimation = 0x530b001d;
        public static final int PayNormalDialogButtonStyle = 0x530b001e;
        public static final int PayNormalDialogStyle = 0x530b001f;
        public static final int PayNormalDialogTextStyle = 0x530b0020;
        public static final int PayNoticeButton = 0x530b0021;
        public static final int PayPassWordKeyBoardStyle = 0x530b0022;
        public static final int PayPickDialogStyle = 0x530b0023;
        public static final int PayPopupWindow = 0x530b0024;
        public static final int PayRedButtonNewStyle = 0x530b0025;
        public static final int PaySDKTheme = 0x530b0026;
        public static final int PaySDKTheme_Transparent = 0x530b0027;
        public static final int PaySmsTimeCountDoingStyle = 0x530b0028;
        public static final int PaySmsTimeCountFinishStyle = 0x530b0029;
        public static final int PayWhiteButtonStyle = 0x530b002a;
        public static final int Pay_Activity_DefaultTheme = 0x530b0007;
        public static final int Theme_AppCompat_Translucent = 0x530b002b;
        public static final int UPPay = 0x530b002c;
        public static final int WbcfAlertButton = 0x530b002d;
        public static final int idcard_cn_AppTheme = 0x530b002e;
        public static final int idcard_cn_FullScreenTheme = 0x530b002f;
        public static final int idcard_cn_TranslutTheme = 0x530b0030;
        public static final int idcard_cn_Transparent = 0x530b0031;
        public static final int idcard_info_style = 0x530b0032;
        public static final int mProgress_circle = 0x530b0033;
        public static final int sdkTheme = 0x530b0034;
        public static final int wbcfFaceProtocolThemeBlack = 0x530b0035;
        public static final int wbcfFaceProtocolThemeCustom = 0x530b0036;
        public static final int wbcfFaceProtocolThemeWhite = 0x530b0037;
        public static final int wbcfFaceThemeBlack = 0x530b0038;
        public static final int wbcfFaceThemeCustom = 0x530b0039;
        public static final int wbcfFaceThemeWhite = 0x530b003a;
        public static final int wbcf_white_text_16sp_style = 0x530b003b;
        public static final int wdb_payment_AppActivityPayActivityTitleStyle = 0x530b003c;
        public static final int wdb_payment_AppActivityPayBackButtonStyle = 0x530b003d;
        public static final int wdb_payment_AppActivityPayTopBarStyle = 0x530b003e;
        public static final int wdb_payment_WDBPayTheme = 0x530b003f;
    }

    public static final class styleable {
        /** Attributes that can be used with a Banner.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Banner_banner_ViewPager_padding com.jalnelix.android.wdb.payment:banner_ViewPager_padding}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pageChangeDuration com.jalnelix.android.wdb.payment:banner_pageChangeDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointAutoPlayInterval com.jalnelix.android.wdb.payment:banner_pointAutoPlayInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointContainerBackground com.jalnelix.android.wdb.payment:banner_pointContainerBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointContainerLeftRightPadding com.jalnelix.android.wdb.payment:banner_pointContainerLeftRightPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointDrawable com.jalnelix.android.wdb.payment:banner_pointDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointGravity com.jalnelix.android.wdb.payment:banner_pointGravity}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointLeftRightMargin com.jalnelix.android.wdb.payment:banner_pointLeftRightMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_pointTopBottomMargin com.jalnelix.android.wdb.payment:banner_pointTopBottomMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_tipTextColor com.jalnelix.android.wdb.payment:banner_tipTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Banner_banner_tipTextSize com.jalnelix.android.wdb.payment:banner_tipTextSize}</code></td><td></td></tr>
           </table>
           @see #Banner_banner_ViewPager_padding
           @see #Banner_banner_pageChangeDuration
           @see #Banner_banner_pointAutoPlayInterval
           @see #Banner_banner_pointContainerBackground
           @see #Banner_banner_pointContainerLeftRightPadding
           @see #Banner_banner_pointDrawable
           @see #Banner_banner_pointGravity
           @see #Banner_banner_pointLeftRightMargin
           @see #Banner_banner_pointTopBottomMargin
           @see #Banner_banner_tipTextColor
           @see #Banner_banner_tipTextSize
         */
        public static final int[] Banner = {
            0x5302001c, 0x5302001d, 0x5302001e, 0x5302001f,
            0x53020020, 0x53020021, 0x53020022, 0x53020023,
            0x53020024, 0x53020025, 0x53020026
        };
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_ViewPager_padding}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_ViewPager_padding = 0;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pageChangeDuration}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pageChangeDuration = 1;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointAutoPlayInterval}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointAutoPlayInterval = 2;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointContainerBackground}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointContainerBackground = 3;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointContainerLeftRightPadding}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointContainerLeftRightPadding = 4;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointDrawable}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointDrawable = 5;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointGravity}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointGravity = 6;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointLeftRightMargin}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointLeftRightMargin = 7;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_pointTopBottomMargin}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_pointTopBottomMargin = 8;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_tipTextColor}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_tipTextColor = 9;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#banner_tipTextSize}
          attribute's value can be found in the {@link #Banner} array.
@see #Banner
         */
        public static final int Banner_banner_tipTextSize = 10;
        /** Attributes that can be used with a CoverView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CoverView_progress_width com.jalnelix.android.wdb.payment:progress_width}</code></td><td></td></tr>
           </table>
           @see #CoverView_progress_width
         */
        public static final int[] CoverView = {
            0x53020034
        };
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#progress_width}
          attribute's value can be found in the {@link #CoverView} array.
@see #CoverView
         */
        public static final int CoverView_progress_width = 0;
        /** Attributes that can be used with a PayKeyboardView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PayKeyboardView_payKeyBackgroundColor com.jalnelix.android.wdb.payment:payKeyBackgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PayKeyboardView_payKeyTextColor com.jalnelix.android.wdb.payment:payKeyTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PayKeyboardView_payKeyTextSize com.jalnelix.android.wdb.payment:payKeyTextSize}</code></td><td></td></tr>
           </table>
           @see #PayKeyboardView_payKeyBackgroundColor
           @see #PayKeyboardView_payKeyTextColor
           @see #PayKeyboardView_payKeyTextSize
         */
        public static final int[] PayKeyboardView = {
            0x5302002b, 0x5302002c, 0x5302002d
        };
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payKeyBackgroundColor}
          attribute's value can be found in the {@link #PayKeyboardView} array.
@see #PayKeyboardView
         */
        public static final int PayKeyboardView_payKeyBackgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payKeyTextColor}
          attribute's value can be found in the {@link #PayKeyboardView} array.
@see #PayKeyboardView
         */
        public static final int PayKeyboardView_payKeyTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payKeyTextSize}
          attribute's value can be found in the {@link #PayKeyboardView} array.
@see #PayKeyboardView
         */
        public static final int PayKeyboardView_payKeyTextSize = 2;
        /** Attributes that can be used with a PayPasswordInputView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PayPasswordInputView_payBorderColor com.jalnelix.android.wdb.payment:payBorderColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payBorderRadius com.jalnelix.android.wdb.payment:payBorderRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payBorderWidth com.jalnelix.android.wdb.payment:payBorderWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payContentMargin com.jalnelix.android.wdb.payment:payContentMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payPasswordColor com.jalnelix.android.wdb.payment:payPasswordColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payPasswordLength com.jalnelix.android.wdb.payment:payPasswordLength}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payPasswordRadius com.jalnelix.android.wdb.payment:payPasswordRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_payPasswordWidth com.jalnelix.android.wdb.payment:payPasswordWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_paySplitLineColor com.jalnelix.android.wdb.payment:paySplitLineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PayPasswordInputView_paySplitLineWidth com.jalnelix.android.wdb.payment:paySplitLineWidth}</code></td><td></td></tr>
           </table>
           @see #PayPasswordInputView_payBorderColor
           @see #PayPasswordInputView_payBorderRadius
           @see #PayPasswordInputView_payBorderWidth
           @see #PayPasswordInputView_payContentMargin
           @see #PayPasswordInputView_payPasswordColor
           @see #PayPasswordInputView_payPasswordLength
           @see #PayPasswordInputView_payPasswordRadius
           @see #PayPasswordInputView_payPasswordWidth
           @see #PayPasswordInputView_paySplitLineColor
           @see #PayPasswordInputView_paySplitLineWidth
         */
        public static final int[] PayPasswordInputView = {
            0x53020027, 0x53020028, 0x53020029, 0x5302002a,
            0x5302002e, 0x5302002f, 0x53020030, 0x53020031,
            0x53020032, 0x53020033
        };
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payBorderColor}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payBorderColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payBorderRadius}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payBorderRadius = 1;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payBorderWidth}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payBorderWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payContentMargin}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payContentMargin = 3;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payPasswordColor}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payPasswordColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payPasswordLength}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payPasswordLength = 5;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payPasswordRadius}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payPasswordRadius = 6;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#payPasswordWidth}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_payPasswordWidth = 7;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#paySplitLineColor}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_paySplitLineColor = 8;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#paySplitLineWidth}
          attribute's value can be found in the {@link #PayPasswordInputView} array.
@see #PayPasswordInputView
         */
        public static final int PayPasswordInputView_paySplitLineWidth = 9;
        /** 
 属性
         */
        public static final int[] WbcfTitleBarAttr = {
            0x5302004d, 0x5302004e, 0x5302004f, 0x53020050,
            0x53020051, 0x53020052
        };
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_bar_title}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_bar_title = 0;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_left_image}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_left_image = 1;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_left_image_visible}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_left_image_visible = 2;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_left_text}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_left_text = 3;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_right_image_visible}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_right_image_visible = 4;
        /**
          <p>This symbol is the offset where the {@link com.jalnelix.android.wdb.payment.R.attr#wbcf_right_text}
          attribute's value can be found in the {@link #WbcfTitleBarAttr} array.
@see #WbcfTitleBarAttr
         */
        public static final int WbcfTitleBarAttr_wbcf_right_text = 5;
    }

    public static final class xml {
        public static final int payment_file_paths = 0x530d0000;
        public static final int wdb_payment_file_paths = 0x530d0001;
    }

}

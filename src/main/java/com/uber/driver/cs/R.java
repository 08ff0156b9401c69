package com.uber.driver.cs;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 0x7f040000;
        public static final int dialog_exit = 0x7f040001;
    }
    public static final class attr {
        /** 综合属性
         */
        public static final int menuDrawerStyle = 0x7f010000;
        public static final int mdContentBackground = 0x7f010001;
        public static final int mdMenuBackground = 0x7f010002;
        public static final int mdMenuSize = 0x7f010003;
        /**  Drawer indicator
         */
        public static final int mdActiveIndicator = 0x7f010004;
        /**  Drop shadow
         */
        public static final int mdDropShadowEnabled = 0x7f010005;
        public static final int mdDropShadowSize = 0x7f010006;
        public static final int mdDropShadowColor = 0x7f010007;
        public static final int mdDropShadow = 0x7f010008;
        /**  Touch settings
         */
        public static final int mdTouchBezelSize = 0x7f010009;
        public static final int mdAllowIndicatorAnimation = 0x7f01000a;
        public static final int mdMaxAnimationDuration = 0x7f01000b;
        /**  Slide drawable
         */
        public static final int mdSlideDrawable = 0x7f01000c;
        public static final int mdDrawerOpenUpContentDescription = 0x7f01000d;
        public static final int mdDrawerClosedUpContentDescription = 0x7f01000e;
        public static final int mdDrawOverlay = 0x7f01000f;
        public static final int mdPosition = 0x7f010010;
        public static final int lineColor = 0x7f010011;
        public static final int is_show_border = 0x7f010012;
        public static final int border_color = 0x7f010013;
        public static final int round_color = 0x7f010014;
    }
    public static final class color {
        /** Colored
         */
        public static final int md__defaultBackground = 0x7f060000;
        public static final int white = 0x7f060001;
        public static final int black = 0x7f060002;
        public static final int gray = 0x7f060003;
        public static final int red = 0x7f060004;
        public static final int yellow = 0x7f060005;
        public static final int green = 0x7f060006;
        public static final int gray_background = 0x7f060007;
        public static final int gray_low = 0x7f060008;
        public static final int gray_up = 0x7f060009;
        public static final int gray_title = 0x7f06000a;
        public static final int gray_web_back = 0x7f06000b;
        public static final int gray_blue = 0x7f06000c;
        public static final int list_bg = 0x7f06000d;
        public static final int line_gray = 0x7f06000e;
        public static final int purple = 0x7f06000f;
        public static final int blue = 0x7f060010;
        public static final int translucent_100 = 0x7f060011;
        public static final int translucent_20_black = 0x7f060012;
        public static final int translucent_30_black = 0x7f060013;
        public static final int translucent_50_black = 0x7f060014;
        public static final int translucent_80_black = 0x7f060015;
        public static final int translucent_20_white = 0x7f060016;
        public static final int translucent_30_white = 0x7f060017;
        public static final int translucent_50_white = 0x7f060018;
        public static final int translucent_80_white = 0x7f060019;
        public static final int translucent_20_pink = 0x7f06001a;
        public static final int pink = 0x7f06001c;
        public static final int md__transparent = 0x7f06001b;
        public static final int selector_white_color_button = 0x7f06001d;
    }
    public static final class dimen {
        /** Default screen margins.
         */
        public static final int activity_horizontal_margin = 0x7f0a0000;
        public static final int activity_vertical_margin = 0x7f0a0001;
        public static final int login_horizontal_margin = 0x7f0a0002;
        public static final int message_horizontal_margin = 0x7f0a0003;
        public static final int layout_large_margin = 0x7f0a0004;
        public static final int layout_nomal_margin = 0x7f0a0005;
        public static final int layout_middle_margin = 0x7f0a0006;
        public static final int layout_small_margin = 0x7f0a0007;
        public static final int layout_large_padding = 0x7f0a0008;
        public static final int layout_nomal_padding = 0x7f0a0009;
        public static final int layout_small_padding = 0x7f0a000b;
        public static final int layout_middle_padding = 0x7f0a000a;
        public static final int header_height = 0x7f0a000c;
        public static final int text_middle_margin = 0x7f0a000d;
        public static final int text_small_margin = 0x7f0a000e;
        public static final int linearlayout_item_height = 0x7f0a000f;
        public static final int advertising_height = 0x7f0a0010;
        public static final int head_pic_height = 0x7f0a0011;
        public static final int first_pic_height = 0x7f0a0012;
        public static final int cancel_connection_width = 0x7f0a0013;
        public static final int popmenu_width = 0x7f0a0014;
        public static final int popmenu_yoff = 0x7f0a0015;
        public static final int head_pic_set_height = 0x7f0a0016;
    }
    public static final class drawable {
        public static final int add_pic = 0x7f020000;
        public static final int advertising_point_check = 0x7f020001;
        public static final int advertising_point_uncheck = 0x7f020002;
        public static final int back = 0x7f020003;
        public static final int back_on = 0x7f020004;
        public static final int bubble = 0x7f020005;
        public static final int button_click_after_gray = 0x7f020006;
        public static final int button_click_after_translucent_gray = 0x7f020007;
        public static final int button_click_before_gray = 0x7f020008;
        public static final int button_click_before_gray_border = 0x7f020009;
        public static final int button_click_gray_2 = 0x7f02000a;
        public static final int button_click_transparent_gray = 0x7f02000b;
        public static final int choujiang = 0x7f02000c;
        public static final int close = 0x7f02000d;
        public static final int close_blue = 0x7f02000e;
        public static final int close_white = 0x7f02000f;
        public static final int dialog_fragment_background = 0x7f020010;
        public static final int hongbao = 0x7f020011;
        public static final int ic_action_refresh_dark = 0x7f020012;
        public static final int ic_action_select_all_dark = 0x7f020013;
        public static final int ic_launcher = 0x7f020014;
        public static final int layer_list_first_menu = 0x7f020015;
        public static final int list_details = 0x7f020016;
        public static final int liwu = 0x7f020017;
        public static final int logo_uc = 0x7f020018;
        /** ActionBar
         */
        public static final int md__list_focused_holo = 0x7f020019;
        public static final int md__list_longpressed_holo = 0x7f02001a;
        public static final int md__list_pressed_holo_dark = 0x7f02001b;
        public static final int md__list_selector_background_transition_holo_dark = 0x7f02001c;
        public static final int md__list_selector_disabled_holo_dark = 0x7f02001d;
        public static final int md__list_selector_holo_dark = 0x7f02001e;
        /** Vertical Arrow
         */
        public static final int menu_arrow_bottom = 0x7f02001f;
        public static final int menu_arrow_end = 0x7f020020;
        public static final int menu_arrow_start = 0x7f020021;
        public static final int menu_arrow_top = 0x7f020022;
        /** MenuDrawer
         */
        public static final int menu_h = 0x7f020023;
        public static final int menu_h_on = 0x7f020024;
        public static final int register_input_background = 0x7f020025;
        public static final int reset_pw_input_background = 0x7f020026;
        public static final int selector_back_button = 0x7f020027;
        public static final int selector_bottom_menu_bottom = 0x7f020028;
        public static final int selector_bottom_menu_cancel = 0x7f020029;
        public static final int selector_bottom_menu_middle = 0x7f02002a;
        public static final int selector_bottom_menu_top = 0x7f02002b;
        public static final int selector_menu_button = 0x7f02002c;
        public static final int selector_normal_list = 0x7f02002d;
        public static final int selector_trans_background_button = 0x7f02002e;
        public static final int shape_click_to_app = 0x7f02002f;
        public static final int shape_empty = 0x7f020030;
        public static final int shape_rectangle = 0x7f020031;
        public static final int shape_save_reset_pw = 0x7f020032;
        public static final int wheel_bg = 0x7f020033;
        public static final int wheel_val = 0x7f020034;
        public static final int xlistview_arrow = 0x7f020035;
        public static final int yaoyiyao = 0x7f020036;
    }
    public static final class id {
        public static final int cover = 0x7f070014;
        public static final int md__drawer = 0x7f070004;
        public static final int md__menu = 0x7f070003;
        public static final int md__content = 0x7f070002;
        public static final int mdContent = 0x7f070000;
        public static final int mdMenu = 0x7f070001;
        public static final int mdActiveViewPosition = 0x7f070005;
        public static final int md__translationX = 0x7f070006;
        public static final int md__translationY = 0x7f070007;
        public static final int bottom = 0x7f070008;
        public static final int end = 0x7f070009;
        public static final int left = 0x7f07000a;
        public static final int right = 0x7f07000b;
        public static final int start = 0x7f07000c;
        public static final int top = 0x7f07000d;
        public static final int content_framelayout = 0x7f07000e;
        public static final int main_test = 0x7f07000f;
        public static final int user_name_edittext = 0x7f070010;
        public static final int password_edittext = 0x7f070011;
        public static final int login_button = 0x7f070012;
        public static final int get_pw_button = 0x7f070013;
        public static final int main_btn = 0x7f070015;
        public static final int message_framelayout = 0x7f070016;
        public static final int message_list_container = 0x7f070019;
        public static final int close_imageview = 0x7f070018;
        public static final int notification_linearlayout = 0x7f070017;
        public static final int reply_linearlayout = 0x7f07001a;
        public static final int first_level_linearlayout = 0x7f07001b;
        public static final int first_textview = 0x7f07001c;
        public static final int second_level_linearlayout = 0x7f07001d;
        public static final int second_textview = 0x7f07001e;
        public static final int account_edittext = 0x7f07001f;
        public static final int content_edittext = 0x7f070020;
        public static final int photoGridView = 0x7f070021;
        public static final int submit_button = 0x7f070022;
        public static final int phone_edittext = 0x7f070023;
        public static final int security_code_edittext = 0x7f070024;
        public static final int get_security_code_button = 0x7f070025;
        public static final int cancel_button = 0x7f070026;
        public static final int activity_webview = 0x7f070027;
        public static final int first_advertising_container = 0x7f070028;
        public static final int pop_layout = 0x7f070029;
        public static final int btn_take_photo = 0x7f07002a;
        public static final int btn_pick_photo = 0x7f07002b;
        public static final int btn_cancel = 0x7f07002c;
        public static final int country_name = 0x7f07002d;
        public static final int pager = 0x7f07002e;
        public static final int pagerTab = 0x7f07002f;
        public static final int advertising_pts = 0x7f070030;
        public static final int left_button = 0x7f070031;
        public static final int title_textview = 0x7f070032;
        public static final int right_button = 0x7f070033;
        public static final int no_data_linearlayout = 0x7f070034;
        public static final int on_data_textview = 0x7f070035;
        public static final int progress_textview = 0x7f070036;
        public static final int user_name_textview = 0x7f070037;
        public static final int phone_textview = 0x7f070038;
        public static final int order_rate_textview = 0x7f070039;
        public static final int real_rate_textview = 0x7f07003a;
        public static final int score_textview = 0x7f07003b;
        public static final int tips_textview = 0x7f07003c;
        public static final int un_readmsg_total = 0x7f07003d;
        public static final int message_list = 0x7f07003e;
        public static final int content_webview = 0x7f070045;
        public static final int type1 = 0x7f070044;
        public static final int wheel_layout = 0x7f070043;
        public static final int save_button = 0x7f070042;
        public static final int old_pw_edittext = 0x7f07003f;
        public static final int new_pw_edittext = 0x7f070040;
        public static final int renew_pw_edittext = 0x7f070041;
        public static final int addPhotoButton = 0x7f070046;
        public static final int photoImageView = 0x7f070047;
        public static final int delPhotoButton = 0x7f070048;
        public static final int uploadStateTextView = 0x7f070049;
        public static final int coverTextView = 0x7f07004a;
        public static final int lineView = 0x7f07004b;
        public static final int itemButton = 0x7f07004c;
        public static final int itemIconTextView = 0x7f07004d;
        public static final int itemLabelTextView = 0x7f07004e;
        public static final int hitTextView = 0x7f07004f;
        public static final int text1 = 0x7f070050;
        public static final int msg_title = 0x7f070051;
        public static final int msg_sendTime = 0x7f070052;
        public static final int menu_list = 0x7f070053;
        public static final int content_textview = 0x7f070056;
        public static final int result_linearlayout = 0x7f070055;
        public static final int version_textview = 0x7f070054;
        public static final int activityListView = 0x7f07005c;
        public static final int xlistview_footer_content = 0x7f07005d;
        public static final int xlistview_footer_progressbar = 0x7f07005e;
        public static final int xlistview_footer_hint_textview = 0x7f07005f;
        public static final int bt_view = 0x7f070057;
        public static final int unReadMsgButton = 0x7f070058;
        public static final int unReadMsgTotalTextView = 0x7f070059;
        public static final int unReadReplyButton = 0x7f07005a;
        public static final int unReadReplyTotalTextView = 0x7f07005b;
        public static final int xlistview_header_content = 0x7f070060;
        public static final int xlistview_header_text = 0x7f070061;
        public static final int xlistview_header_hint_textview = 0x7f070062;
        public static final int xlistview_header_time = 0x7f070063;
        public static final int xlistview_header_arrow = 0x7f070064;
        public static final int xlistview_header_progressbar = 0x7f070065;
        public static final int exit_button = 0x7f070066;
        public static final int close_button = 0x7f070067;
    }
    public static final class layout {
        public static final int activity_contentsample = 0x7f030000;
        public static final int activity_login = 0x7f030001;
        public static final int activity_main = 0x7f030002;
        public static final int activity_message = 0x7f030003;
        public static final int activity_message_lockscreen = 0x7f030004;
        public static final int activity_question_add = 0x7f030005;
        public static final int activity_register = 0x7f030006;
        public static final int activity_webview = 0x7f030007;
        public static final int advertise_container_framelayout = 0x7f030008;
        public static final int alert_dialog = 0x7f030009;
        public static final int country_layout = 0x7f03000a;
        public static final int cv_add_pic = 0x7f03000b;
        public static final int cv_advertising = 0x7f03000c;
        public static final int cv_header = 0x7f03000d;
        public static final int cv_no_data_tips = 0x7f03000e;
        public static final int dialog_parsec_progressbar = 0x7f03000f;
        public static final int entry = 0x7f030010;
        public static final int fragment_comment = 0x7f030011;
        public static final int fragment_message = 0x7f030012;
        public static final int fragment_reset_password = 0x7f030013;
        public static final int fragment_select_question_type = 0x7f030014;
        public static final int fragment_webview = 0x7f030015;
        public static final int ic_add_image = 0x7f030016;
        public static final int ic_image_view = 0x7f030017;
        public static final int ic_line_gray = 0x7f030018;
        public static final int ic_list_item = 0x7f030019;
        public static final int item_notification = 0x7f03001a;
        public static final int list_item_message = 0x7f03001b;
        public static final int menu_list = 0x7f03001c;
        public static final int menu_row_category = 0x7f03001d;
        public static final int menu_row_item = 0x7f03001e;
        public static final int tips_fragment_dialog = 0x7f03001f;
        public static final int user_center = 0x7f030020;
        public static final int xlistview_footer = 0x7f030021;
        public static final int xlistview_header = 0x7f030022;
    }
    public static final class string {
        public static final int md__drawerOpenIndicatorDesc = 0x7f080000;
        public static final int md__drawerClosedIndicatorDesc = 0x7f080001;
        public static final int app_name = 0x7f080002;
        public static final int http_error_hint = 0x7f080003;
        public static final int http_fail_hint = 0x7f080004;
        public static final int request_cancel = 0x7f080005;
        public static final int download_failure = 0x7f080007;
        public static final int download_success = 0x7f080008;
        public static final int main_menu = 0x7f080009;
        public static final int no_call = 0x7f080006;
        public static final int user_name = 0x7f08000a;
        public static final int password = 0x7f08000b;
        public static final int login = 0x7f08000c;
        public static final int get_password = 0x7f08000d;
        public static final int register_tips = 0x7f08000e;
        public static final int register_note = 0x7f08000f;
        public static final int register_phone = 0x7f080011;
        public static final int get_security_code = 0x7f080010;
        public static final int cancel = 0x7f080013;
        public static final int update_online = 0x7f080015;
        public static final int submit = 0x7f080014;
        public static final int register_security_code = 0x7f080012;
        public static final int tips_reset_pw = 0x7f080016;
        public static final int hint_input_old_pw = 0x7f080017;
        public static final int hint_input_new_pw = 0x7f080018;
        public static final int save = 0x7f080019;
        public static final int first_level_problem = 0x7f08001a;
        public static final int second_level_problem = 0x7f08001b;
        public static final int input_uber_account = 0x7f08001c;
        public static final int input_question = 0x7f08001d;
        public static final int add_question_tips = 0x7f08001e;
        public static final int submit_question = 0x7f08001f;
        public static final int add_pic = 0x7f080020;
        public static final int album = 0x7f080021;
        public static final int photograph = 0x7f080022;
        public static final int click_to_app = 0x7f080023;
        public static final int icon_redpacket = 0x7f080024;
        public static final int icon_draw = 0x7f080025;
        public static final int icon_rock = 0x7f080026;
        public static final int icon_gift = 0x7f080027;
        public static final int icon_score = 0x7f080028;
        public static final int icon_coupon = 0x7f080029;
        public static final int icon_top = 0x7f08002a;
        public static final int icon_movie = 0x7f08002b;
        public static final int icon_gas_station = 0x7f08002c;
        public static final int icon_dinner = 0x7f08002d;
        public static final int icon_track = 0x7f08002e;
        public static final int icon_shopping = 0x7f08002f;
        public static final int icon_hotel = 0x7f080030;
        public static final int icon_ice_cream = 0x7f080031;
        public static final int icon_coffee = 0x7f080032;
        public static final int icon_travel = 0x7f080033;
        public static final int auth_success = 0x7f080034;
        public static final int auth_fail = 0x7f080035;
        public static final int tencent_weibo_not_install = 0x7f080036;
        public static final int tencent_weibo_version_wrang = 0x7f080037;
        public static final int tencent_weibo_share_success = 0x7f080038;
        public static final int tencent_weibo_share_fail = 0x7f080039;
        public static final int errcode_success = 0x7f08003a;
        public static final int errcode_cancel = 0x7f08003b;
        public static final int errcode_deny = 0x7f08003c;
        public static final int errcode_unknown = 0x7f08003d;
        public static final int weixin_not_install = 0x7f08003e;
        public static final int weixin_not_support = 0x7f08003f;
        public static final int xlistview_header_hint_normal = 0x7f080040;
        public static final int xlistview_header_hint_ready = 0x7f080041;
        public static final int xlistview_header_hint_loading = 0x7f080042;
        public static final int xlistview_header_last_time = 0x7f080043;
        public static final int xlistview_footer_hint_normal = 0x7f080044;
        public static final int xlistview_footer_hint_ready = 0x7f080045;
    }
    public static final class style {
        public static final int Widget = 0x7f090000;
        public static final int Widget_MenuDrawer = 0x7f090001;
        public static final int AppBaseTheme = 0x7f090002;
        public static final int MyActionBar = 0x7f090003;
        public static final int AppTheme = 0x7f090004;
        public static final int MyDialogTheme = 0x7f090005;
        public static final int myProgressTheme = 0x7f090006;
        public static final int MenuDrawer = 0x7f090007;
        public static final int MenuDrawer_Widget = 0x7f090008;
        public static final int MenuDrawer_Widget_Title = 0x7f090009;
        public static final int MenuDrawerWidgetTitle = 0x7f09000a;
        public static final int MenuDrawerStyle = 0x7f09000b;
        public static final int ShadowStyle = 0x7f09000c;
        public static final int common_content_style = 0x7f09000d;
        public static final int dialog_aniamtion = 0x7f09000e;
        public static final int FullScreenTheme = 0x7f09000f;
        public static final int BlackTextStyle = 0x7f090010;
    }
    public static final class styleable {
        /**      Attributes that can be used with a MenuDrawer.
         */
        public static final int[] MenuDrawer = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        /** Background of the content view.
         */
        public static final int MenuDrawer_mdContentBackground = 0;
        /** Background of the menu view.
         */
        public static final int MenuDrawer_mdMenuBackground = 1;
        /** Size of the menu drawer (width or height).
         */
        public static final int MenuDrawer_mdMenuSize = 2;
        /** Drawable used as indicator for the active slide position.
         */
        public static final int MenuDrawer_mdActiveIndicator = 3;
        /** Drop shadow enabled.
         */
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        /** Drop shadow width.
         */
        public static final int MenuDrawer_mdDropShadowSize = 5;
        /** Drop shadow color.
         */
        public static final int MenuDrawer_mdDropShadowColor = 6;
        /** Drawable used as a drop shadow.
         */
        public static final int MenuDrawer_mdDropShadow = 7;
        /** Width of the touchable bezel at the inner edge of the menu.
         */
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        /** Allow indicator to animate when changing active positions.
         */
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        /** The maximum duration of the slide animation.
         */
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
        /** Drawable for the slide drawable in the action bar.
         */
        public static final int MenuDrawer_mdSlideDrawable = 11;
        /** Content description for the up indicator when it would cause the drawer to open.
         */
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
        /** Content description for the up indicator when it would cause the drawer to close.
         */
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
        /** Controls if the drawer should draw on top of or be below the action bar.
         */
        public static final int MenuDrawer_mdDrawOverlay = 14;
        /** Position of the menu view.
         */
        public static final int MenuDrawer_mdPosition = 15;

        /**      Attributes that can be used with a dashedline.
         */
        public static final int[] dashedline = {
            0x7f010011
        };
        public static final int dashedline_lineColor = 0;

        /**      Attributes that can be used with a RoundBackgroundViewExtendAttribute.
         */
        public static final int[] RoundBackgroundViewExtendAttribute = {
            0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int RoundBackgroundViewExtendAttribute_is_show_border = 0;
        public static final int RoundBackgroundViewExtendAttribute_border_color = 1;
        public static final int RoundBackgroundViewExtendAttribute_round_color = 2;
    }
    public static final class xml {
        public static final int widget_message_in_lockscreen = 0x7f050000;
    }
}

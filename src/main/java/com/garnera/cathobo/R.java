package com.garnera.cathobo;

public final class R {
	public static final class attr {
		/**
		 * Either set a background drawable
		 */
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		/**
		 * Specifies background drawable for the header view.
		 */
		public static final int ptrHeaderBackground = 0x7f010001;
		/**
		 * Specifies color of the header text.
		 */
		public static final int ptrHeaderTextColor = 0x7f010002;
		/**
		 * Specifies color of the header sub text.
		 */
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		/**
		 * Allows you to set which Mode the View can use.
		 */
		public static final int ptrMode = 0x7f010004;
		/**
		 * Whether the indicator overlay(s) should be used
		 */
		public static final int ptrShowIndicator = 0x7f010005;
		/**
		 * Allows you to specify a custom drawable for the Pull-To-Refresh
		 * View's background
		 */
		public static final int ptrDrawable = 0x7f010006;
		/**
		 * Specifies a drawable to display at the Start (Top) of the Pull-To
		 * Refresh View.
		 */
		public static final int ptrDrawableStart = 0x7f010007;
		/**
		 * Specifies a drawable to display at the End (Bottom) of the Pull-To
		 * Refresh View.
		 */
		public static final int ptrDrawableEnd = 0x7f010008;
		/**
		 * Allows you to set the Overscroll Mode of the Pull-To-Refresh View.
		 */
		public static final int ptrOverScroll = 0x7f010009;
		/**
		 * Allows you to set the Text Appearance of the text in the header
		 * Loader layout.
		 */
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		/**
		 * The same as ptrHeaderTextAppearance, but allows customising of the
		 * text that appears as the 'sub' header text.
		 */
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
		/**
		 * Allows you to set the style for the animation used in the Loader
		 * Layouts, between a continuous Matrix transformation and a Frame
		 * Animation.
		 */
		public static final int ptrAnimationStyle = 0x7f01000c;
		/**
		 * Whether the user can scroll while the View is Refreshing.
		 */
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		/**
		 * Whether PullToRefreshListView has it's extras enabled.
		 */
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		/**
		 * Whether the Drawable should be continually rotated as you pull.
		 */
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrAdapterViewBackground = 0x7f010010;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrDrawableBottom = 0x7f010012;
		public static final int civ_border_width = 0x7f010013;
		public static final int civ_border_color = 0x7f010014;
		public static final int civ_border_overlay = 0x7f010015;
		public static final int civ_fill_color = 0x7f010016;
	}

	public static final class id {
		public static final int disabled = 0x7f060004;
		public static final int pullFromStart = 0x7f060008;
		public static final int pullFromEnd = 0x7f060007;
		public static final int both = 0x7f060003;
		public static final int manualOnly = 0x7f060005;
		public static final int pullDownFromTop = 0x7f060006;
		public static final int pullUpFromBottom = 0x7f060009;
		public static final int rotate = 0x7f06000b;
		public static final int flip = 0x7f06000a;
		public static final int gridview = 0x7f060000;
		public static final int webview = 0x7f060001;
		public static final int scrollview = 0x7f060002;
		public static final int et_find_verification = 0x7f060020;
		public static final int tv_user_name = 0x7f06000e;
		public static final int iv_user_head = 0x7f06000d;
		public static final int main = 0x7f06000c;
		public static final int tv_user_gold = 0x7f06000f;
		public static final int iv_infor_back = 0x7f060039;
		public static final int et_nickname = 0x7f060014;
		public static final int pb_loading = 0x7f060013;
		public static final int tv_name_modify = 0x7f060015;
		public static final int tv_oldpwd = 0x7f060016;
		public static final int tv_newpwd = 0x7f060017;
		public static final int tv_newpwd2 = 0x7f060018;
		public static final int iv_psw_back = 0x7f060034;
		public static final int et_password1 = 0x7f060035;
		public static final int et_password2 = 0x7f060036;
		public static final int tv_reset = 0x7f060037;
		public static final int ll_personal_information = 0x7f060038;
		public static final int et_name = 0x7f06003a;
		public static final int tv_register = 0x7f06003b;
		public static final int rl_about = 0x7f060011;
		public static final int plv_follow = 0x7f060026;
		public static final int vp_login = 0x7f060033;
		public static final int iv_empty = 0x7f060027;
		public static final int pb = 0x7f060028;
		public static final int iv_head = 0x7f060029;
		public static final int tv_find_phone = 0x7f06001f;
		public static final int iv_right = 0x7f06001d;
		public static final int tv_next = 0x7f060023;
		public static final int tv_send_second = 0x7f060022;
		public static final int iv_action = 0x7f06002b;
		public static final int line = 0x7f06002c;
		public static final int tv_name = 0x7f06002a;
		public static final int rl_logo = 0x7f06002e;
		public static final int tv_login = 0x7f060030;
		public static final int tv_signin = 0x7f060031;
		public static final int iv_pet = 0x7f06002d;
		public static final int iv_line = 0x7f060032;
		public static final int rl_pet = 0x7f06003c;
		public static final int iv_goaheard = 0x7f060042;
		public static final int iv_petText = 0x7f060044;
		public static final int iv_petImage = 0x7f060043;
		public static final int tv_photoButton = 0x7f060045;
		public static final int tv_cameraButton = 0x7f060046;
		public static final int tv_cancle = 0x7f060047;
		public static final int pull_to_refresh_sub_text = 0x7f06004c;
		public static final int pull_to_refresh_progress = 0x7f06004a;
		public static final int pull_to_refresh_text = 0x7f06004b;
		public static final int iv_back_green = 0x7f060062;
		public static final int pull_to_refresh_image = 0x7f060049;
		public static final int rl_setting = 0x7f060012;
		public static final int tv_title_green = 0x7f060063;
		public static final int iv_back = 0x7f060061;
		public static final int tv_right_green = 0x7f060065;
		public static final int iv_right_green = 0x7f060064;
		public static final int tv_loginout = 0x7f060054;
		public static final int et_phone_num = 0x7f060055;
		public static final int et_password = 0x7f060057;
		public static final int tv_sendsms = 0x7f06005c;
		public static final int et_sendsms = 0x7f06005b;
		public static final int ll_find = 0x7f060056;
		public static final int et_signup_phone = 0x7f06005a;
		public static final int tv_signup_confirm = 0x7f060060;
		public static final int iv_logo = 0x7f06002f;
		public static final int et_signup_psw = 0x7f06005e;
		public static final int tv_sendmsm_second = 0x7f06005d;
		public static final int iv_close = 0x7f06003e;
		public static final int iv_backup = 0x7f06003f;
		public static final int tv_login_confirm = 0x7f060059;
		public static final int tv_find_password = 0x7f060058;
		public static final int et_person = 0x7f06005f;
		public static final int rl_pethandbook = 0x7f060010;
		public static final int fl_follow = 0x7f060024;
		public static final int tv_send_verification = 0x7f060021;
		public static final int fl_fans = 0x7f06001a;
		public static final int iv_find_back = 0x7f06001b;
		public static final int follow_title = 0x7f060025;
		public static final int tv_title = 0x7f06001c;
		public static final int tv_modify = 0x7f060019;
		public static final int tv_right = 0x7f06001e;
		public static final int rl_inform = 0x7f06004f;
		public static final int sb_inform = 0x7f060050;
		public static final int rl_nickname = 0x7f06004e;
		public static final int rl_change_password = 0x7f060051;
		public static final int rl_clear_cache = 0x7f060052;
		public static final int tv_cachesize = 0x7f060053;
		public static final int ll_setting = 0x7f06004d;
		public static final int num1 = 0x7f060040;
		public static final int num2 = 0x7f060041;
		public static final int fl_inner = 0x7f060048;
		public static final int vp_pet = 0x7f06003d;
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
		public static final int CircleImageView_civ_border_width = 0;
		public static final int CircleImageView_civ_border_color = 1;
		public static final int CircleImageView_civ_border_overlay = 2;
		public static final int CircleImageView_civ_fill_color = 3;
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
	}

	public static final class anim {
		public static final int push_bottom_in = 0x7f040000;
		public static final int slide_in_from_bottom = 0x7f040002;
		public static final int push_buttom_out = 0x7f040001;
		public static final int slide_out_to_bottom = 0x7f040004;
		public static final int slide_in_from_top = 0x7f040003;
		public static final int slide_out_to_top = 0x7f040005;
	}

	public static final class array {
		public static final int tab_names = 0x7f090000;
	}

	public static final class color {
		public static final int bg_normal = 0x7f080000;
		public static final int bg_pink = 0x7f080001;
		public static final int bg_green = 0x7f080002;
		public static final int line_tblack = 0x7f080003;
		public static final int bg_item = 0x7f080004;
		public static final int text_black = 0x7f080005;
		public static final int text_eblack = 0x7f080006;
		public static final int text_title = 0x7f080007;
		public static final int text_fblack = 0x7f080008;
		public static final int text_item = 0x7f080009;
		public static final int bg_tab_pressed = 0x7f08000a;
		public static final int bg_tab_normal = 0x7f08000b;
		public static final int tab_text_color_selected = 0x7f08000c;
		public static final int tab_text_color_normal = 0x7f08000d;
		public static final int pullToRefreshBackColor = 0x7f08000e;
		public static final int pullToRefreshTextColor = 0x7f08000f;
	}

	public static final class dimen {
		public static final int indicator_right_padding = 0x7f050000;
		public static final int indicator_corner_radius = 0x7f050001;
		public static final int indicator_internal_padding = 0x7f050002;
		public static final int header_footer_left_right_padding = 0x7f050003;
		public static final int header_footer_top_bottom_padding = 0x7f050004;
		public static final int activity_horizontal_margin = 0x7f050005;
		public static final int activity_vertical_margin = 0x7f050006;
		public static final int sp30px = 0x7f050007;
		public static final int sp50px = 0x7f050008;
		public static final int sp20px = 0x7f050009;
		public static final int sp160px = 0x7f05000a;
		public static final int sp800px = 0x7f05000b;
		public static final int sp600px = 0x7f05000c;
	}

	public static final class drawable {
		public static final int background = 0x7f020002;
		public static final int logo = 0x7f020020;
		public static final int cat1_image = 0x7f020007;
		public static final int cat1_text = 0x7f020008;
		public static final int icon = 0x7f020019;
		public static final int invite_people = 0x7f02001d;
		public static final int back = 0x7f020001;
		public static final int other = 0x7f02002e;
		public static final int logo_2 = 0x7f020021;
		public static final int phone = 0x7f020033;
		public static final int nickname = 0x7f020025;
		public static final int password = 0x7f02002f;
		public static final int security_code = 0x7f02003b;
		public static final int wechat = 0x7f020041;
		public static final int weixin = 0x7f020043;
		public static final int weibo = 0x7f020042;
		public static final int qq = 0x7f020038;
		public static final int set_up = 0x7f02003c;
		public static final int qr_code = 0x7f020039;
		public static final int lt = 0x7f020022;
		public static final int copywriter = 0x7f02000c;
		public static final int business = 0x7f020005;
		public static final int public_no = 0x7f020035;
		public static final int search_for = 0x7f02003a;
		public static final int cooperation_copywriter = 0x7f02000b;
		public static final int determine = 0x7f020010;
		public static final int green = 0x7f020016;
		public static final int cat1_01 = 0x7f020006;
		public static final int bg_pet = 0x7f020004;
		public static final int line = 0x7f02001e;
		public static final int head = 0x7f020017;
		public static final int num1 = 0x7f020027;
		public static final int num2 = 0x7f020029;
		public static final int num3 = 0x7f02002b;
		public static final int pet_illustrations = 0x7f020031;
		public static final int point = 0x7f020034;
		public static final int gold = 0x7f020015;
		public static final int pet_illustrations_floor = 0x7f020032;
		public static final int pet_bottom = 0x7f020030;
		public static final int go_ahead = 0x7f020014;
		public static final int been_concerned = 0x7f020003;
		public static final int follow = 0x7f020012;
		public static final int push_button = 0x7f020036;
		public static final int num3_3 = 0x7f02002d;
		public static final int num3_2 = 0x7f02002c;
		public static final int num2_2 = 0x7f02002a;
		public static final int num1_2 = 0x7f020028;
		public static final int push_button_2 = 0x7f020037;
		public static final int followed = 0x7f020013;
		public static final int login_dash = 0x7f02001f;
		public static final int indicator_bg_top = 0x7f02001c;
		public static final int indicator_bg_bottom = 0x7f02001b;
		public static final int indicator_arrow = 0x7f02001a;
		public static final int default_ptr_rotate = 0x7f02000f;
		public static final int default_ptr_flip = 0x7f02000e;
		public static final int slide_button = 0x7f02003d;
		public static final int no_cat = 0x7f020026;
		public static final int about = 0x7f020000;
		public static final int mutual_powder = 0x7f020023;
		public static final int verification_code_base_plate = 0x7f020040;
		public static final int color_cursor = 0x7f02000a;
		public static final int close = 0x7f020009;
		public static final int my_notes = 0x7f020024;
		public static final int default_avatar = 0x7f02000d;
		public static final int switch_background = 0x7f02003e;
		public static final int switch_background2 = 0x7f02003f;
		public static final int empty_fans = 0x7f020011;
		public static final int home = 0x7f020018;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030001;
		public static final int gridview_image = 0x7f03000b;
		public static final int layout_error = 0x7f03000c;
		public static final int layout_loading = 0x7f03000d;
		public static final int follow_fragment = 0x7f030009;
		public static final int follow_item = 0x7f03000a;
		public static final int login_activity = 0x7f03000e;
		public static final int login_fragment = 0x7f03000f;
		public static final int signin_fragment = 0x7f030019;
		public static final int signup_fragment = 0x7f03001a;
		public static final int title_bar_green = 0x7f03001c;
		public static final int follow_activity = 0x7f030007;
		public static final int follow_empty_view = 0x7f030008;
		public static final int personal_information_activity = 0x7f030011;
		public static final int find_password_activity = 0x7f030006;
		public static final int petinfor_activity = 0x7f030013;
		public static final int title_bar = 0x7f03001b;
		public static final int pop_layout = 0x7f030015;
		public static final int picture_popupwindow = 0x7f030014;
		public static final int setting_activity = 0x7f030018;
		public static final int editnickname_activity = 0x7f030002;
		public static final int editpwd_activity = 0x7f030003;
		public static final int fans_activity = 0x7f030004;
		public static final int fans_empty_view = 0x7f030005;
		public static final int pull_to_refresh_header_vertical = 0x7f030017;
		public static final int pull_to_refresh_header_horizontal = 0x7f030016;
		public static final int about_activity = 0x7f030000;
		public static final int modify_password_activity = 0x7f030010;
		public static final int pet_activity = 0x7f030012;
	}

	public static final class string {
		public static final int pull_to_refresh_pull_label = 0x7f070000;
		public static final int pull_to_refresh_release_label = 0x7f070001;
		public static final int pull_to_refresh_refreshing_label = 0x7f070002;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070003;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f070004;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070005;
		public static final int app_name = 0x7f070006;
		public static final int action_settings = 0x7f070007;
		public static final int app_feedback = 0x7f070009;
		public static final int app_version = 0x7f070008;
		public static final int app_desc = 0x7f07000a;
		public static final int app_copyright = 0x7f07000b;
		public static final int app_weibo = 0x7f07000c;
		public static final int app_weixin = 0x7f07000d;
		public static final int app_website = 0x7f07000e;
		public static final int app_email = 0x7f07000f;
		public static final int no_sdcard_found = 0x7f070010;
		public static final int tip = 0x7f070011;
		public static final int warn = 0x7f070012;
		public static final int yes = 0x7f070013;
		public static final int no = 0x7f070014;
		public static final int ok = 0x7f070015;
		public static final int cancel = 0x7f070016;
		public static final int back = 0x7f070017;
		public static final int delete = 0x7f070018;
		public static final int download = 0x7f07001a;
		public static final int loading = 0x7f070019;
		public static final int downloading = 0x7f07001b;
		public static final int install = 0x7f07001c;
		public static final int install_confirm = 0x7f07001d;
		public static final int tips = 0x7f07001e;
		public static final int refresh = 0x7f07001f;
		public static final int help = 0x7f070020;
		public static final int about = 0x7f070021;
		public static final int quit = 0x7f070022;
		public static final int quit_message = 0x7f070023;
		public static final int logout = 0x7f070024;
		public static final int logout_state = 0x7f070025;
		public static final int logout_confirm = 0x7f070026;
		public static final int connecting = 0x7f070027;
		public static final int update = 0x7f070028;
		public static final int warn_network_slow = 0x7f070029;
		public static final int err_network = 0x7f07002a;
		public static final int err_connecting = 0x7f07002b;
		public static final int err_out_of_store = 0x7f07002c;
		public static final int err_bad_file = 0x7f07002d;
		public static final int test1 = 0x7f07002e;
		public static final int test2 = 0x7f07002f;
		public static final int home_toast_no_newer_jokes = 0x7f070030;
		public static final int home_tosat_refresh_fail = 0x7f070031;
		public static final int pull_to_refresh_tap_label = 0x7f070032;
		public static final int ptr_pull_to_refresh = 0x7f070033;
		public static final int ptr_release_to_refresh = 0x7f070034;
		public static final int ptr_refreshing = 0x7f070035;
		public static final int ptr_last_updated = 0x7f070036;
		public static final int comment_publish = 0x7f070037;
		public static final int comment_hint = 0x7f070038;
		public static final int comment_posting = 0x7f070039;
		public static final int comment_fetching = 0x7f07003a;
		public static final int comment_failed = 0x7f07003b;
		public static final int comment_succ = 0x7f07003c;
		public static final int comment_no_reply = 0x7f07003d;
		public static final int publish_text = 0x7f07003e;
		public static final int publish_hint = 0x7f07003f;
		public static final int publish_posting = 0x7f070040;
		public static final int publish_content_too_short = 0x7f070041;
		public static final int publish_post_succ = 0x7f070042;
		public static final int report_choice_1 = 0x7f070043;
		public static final int report_choice_2 = 0x7f070044;
		public static final int report_choice_3 = 0x7f070045;
		public static final int report_choice_4 = 0x7f070046;
		public static final int report_ing = 0x7f070047;
		public static final int login = 0x7f070048;
		public static final int login_email = 0x7f070049;
		public static final int login_pwd = 0x7f07004a;
		public static final int login_name = 0x7f07004b;
		public static final int login_ing = 0x7f07004c;
		public static final int login_success = 0x7f07004d;
		public static final int login_failed = 0x7f07004e;
		public static final int login_error_net = 0x7f07004f;
		public static final int login_no_email = 0x7f070050;
		public static final int login_no_pwd = 0x7f070051;
		public static final int login_unlogined = 0x7f070052;
		public static final int register = 0x7f070053;
		public static final int register_name = 0x7f070054;
		public static final int register_pwd = 0x7f070055;
		public static final int register_email = 0x7f070056;
		public static final int register_now = 0x7f070057;
		public static final int register_ing = 0x7f070058;
		public static final int register_success = 0x7f070059;
		public static final int register_no_email = 0x7f07005a;
		public static final int register_no_name = 0x7f07005b;
		public static final int register_no_pwd = 0x7f07005c;
		public static final int view_img_save_err = 0x7f07005d;
		public static final int view_img_save_succ = 0x7f07005e;
		public static final int more_quit_title = 0x7f07005f;
		public static final int more_no_market = 0x7f070060;
		public static final int refreshing = 0x7f070061;
		public static final int listview_refreshing = 0x7f070062;
		public static final int listview_click = 0x7f070063;
		public static final int share_weibo = 0x7f070066;
		public static final int share_t_weibo = 0x7f070067;
		public static final int share_qzone = 0x7f070068;
		public static final int share_douban = 0x7f070069;
		public static final int share_renren = 0x7f07006a;
		public static final int share_weixin = 0x7f07006b;
		public static final int share_weixin_friend = 0x7f07006c;
		public static final int share_qq = 0x7f07006d;
		public static final int share_mms = 0x7f07006e;
		public static final int share_copy = 0x7f07006f;
		public static final int menu_collect = 0x7f070065;
		public static final int menu_share = 0x7f070064;
		public static final int menu_share_qzone = 0x7f070094;
		public static final int menu_share_t = 0x7f070093;
		public static final int menu_share_sina = 0x7f070092;
		public static final int menu_share_title = 0x7f070091;
		public static final int menu_share_renren = 0x7f070095;
		public static final int menu_share_social = 0x7f070097;
		public static final int menu_share_weixin = 0x7f070096;
		public static final int menu_share_mms = 0x7f070098;
		public static final int menu_share_copy = 0x7f070099;
		public static final int menu_nav_home = 0x7f070082;
		public static final int menu_nav_topic = 0x7f070083;
		public static final int menu_nav_unknown = 0x7f070084;
		public static final int menu_nav_setting = 0x7f070085;
		public static final int menu_nav_guest = 0x7f070086;
		public static final int menu_nav_host = 0x7f070087;
		public static final int menu_nav_feedback = 0x7f070088;
		public static final int menu_nav_my_feedback = 0x7f070089;
		public static final int menu_nav_about = 0x7f07008b;
		public static final int menu_nav_check_version = 0x7f07008a;
		public static final int menu_nav_logout = 0x7f07008c;
		public static final int menu_nav_login = 0x7f07008d;
		public static final int menu_nav_report = 0x7f07008e;
		public static final int menu_nav_register = 0x7f07008f;
		public static final int menu_nav_image = 0x7f070090;
		public static final int errcode_success = 0x7f070070;
		public static final int errcode_cancel = 0x7f070071;
		public static final int errcode_deny = 0x7f070072;
		public static final int errcode_unknown = 0x7f070073;
		public static final int weixin_not_installed = 0x7f070074;
		public static final int feedback_hint = 0x7f070075;
		public static final int feedback_contact_hint = 0x7f070076;
		public static final int checking_version = 0x7f070077;
		public static final int check_version_newest = 0x7f070078;
		public static final int check_version_update_now = 0x7f070079;
		public static final int check_version_update_later = 0x7f07007a;
		public static final int check_version_quit = 0x7f07007b;
		public static final int download_apk_connecting = 0x7f07007c;
		public static final int downloading_apk = 0x7f07007d;
		public static final int install_apk_badfile = 0x7f07007e;
		public static final int install_apk_text = 0x7f07007f;
		public static final int install_apk_ok = 0x7f070080;
		public static final int install_apk_no = 0x7f070081;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int AnimBottom = 0x7f0a0002;
		public static final int MyDialogStyleBottom = 0x7f0a0003;
	}
}

package com.elveza.www;

/**
 * Generated resource identifiers.
 */
public final class R {
	public static final class menu {
		public static final int attention_circle=0x7f0c0000;
		public static final int main=0x7f0c0001;
		public static final int mine=0x7f0c0002;
		public static final int set=0x7f0c0003;
		
	}
	public static final class raw {
		public static final int beep=0x7f050000;
	}
	public static final class string {
		public static final int add_image_go_photo_str=2131362040;
		public static final int add_lable=2131362060;
		public static final int add_hint=2131362061;
		public static final int add_txt=2131362062;
		public static final int my_dimension=2131362063;
		public static final int add_circle_ok = 2131362080;
		public static final int add_circle_cancel = 2131362081;
		public static final int create_circle_txt = 2131362126;
		public static final int circle_no_create_txt = 2131362127;
		public static final int again_send_txt = 2131362129;
		public static final int input_code = 2131362128;
		public static final int verification_phone_txt = 2131362130;

		public static final int scan_remind=2131362064;
		public static final int scan_text=2131362066;
		public static final int save_pic=2131362065;
		public static final int center_msg=2131362068;
		public static final int center_dynamic=2131362067;
		public static final int center_friend=2131362069;
		public static final int center_circle=2131362070;
		public static final int center_attention=2131362071;
		public static final int center_info=2131362074;
		public static final int center_collection=2131362073;
		public static final int center_post=2131362072;
		public static final int mine_shrae=2131362076;
		public static final int mine_circle=2131362077;
		public static final int mine_special=2131362078;
		
		public static final int hot_circle_txt=2131362083;
		public static final int intent_fail=2131362085;
		public static final int add_circle_txt=2131362079;
		public static final int has_circle_front=2131362084;
		public static final int has_add_circle_txt=2131362082;
		
		public static final int set_photo=2131362086;
		public static final int set_nickname=2131362087;
		public static final int select_interest = 2131362089;
		public static final int label_tip_select_insterest = 2131362090;
		public static final int label_side_friend = 2131362092;
		public static final int label_phone_friend = 2131362093;
		public static final int recommend_friend = 2131362091;
		public static final int label_maybe_interest = 2131362094;
		public static final int label_find_pb_friend = 2131362095;
	
		public static final int title_activity_attention_people = 2131362097;
		public static final int video = 2131362096;
		public static final int title_activity_my_information=2131362098;
		
		public static final int info_comment =2131362100;
		public static final int info_praise =2131362099;
		public static final int info_attention =2131362101;
		public static final int info_inform = 2131362102;
		public static final int info_letter= 2131362103;
		public static final int info_secret= 2131362104;
		public static final int info_chat= 2131362105;
		public static final int title_activity_parise = 2131362106;
		public static final int title_activity_attention = 2131362107;
		public static final int title_activity_comment = 2131362115;
		public static final int title_activity_inform = 2131362116;
		public static final int title_activity_inform_detail = 2131362117;
		public static final int title_activity_secret = 2131362118;
		public static final int title_activity_secretContent = 2131362119;
		public static final int title_activity_secretBlack = 2131362120;
		public static final int title_activity_Delsecret = 2131362121;
		public static final int title_activity_Sendsecret = 2131362122;
		public static final int title_activity_centerFriend = 2131362123;
		public static final int title_activity_set = 2131362075;
		public static final int title_activity_font_size = 2131361928;
		public static final int search_interest=2131362124;
		public static final int search_txt=2131362125;
		public static final int publish_circle_dynamic=2131362111;
		public static final int copy_txt=2131362108;
		public static final int delete_txt=2131362109;
		public static final int circle_publish_txt=2131362110;
		public static final int circle_txt=2131362112;
		public static final int please_select=2131362113;
		public static final int no_banuser_txt=2131362114;
		public static final int title_activity_attention_circle = 2131362088;
		
		public static final int man_txt=2131362133;
		public static final int woman_txt=2131362134;
		public static final int pull_to_refresh_pull_label=2131362135;
		public static final int pull_to_refresh_release_label=2131362136;
		public static final int pull_to_refresh_refreshing_label=2131362137;
		public static final int pull_to_refresh_tap_label=2131362138;
		public static final int pull_to_refresh_footer_hint_ready=2131361806;
		public static final int pull_to_refresh_header_hint_loading=2131361804;
		public static final int pull_to_refresh_header_hint_normal=2131361801;
		public static final int pull_to_refresh_header_hint_normal2=2131361802;
		public static final int pull_to_refresh_header_hint_ready=2131361803;
		public static final int pull_to_refresh_header_last_time=2131361805;
		public static final int pull_to_refresh_network_error=2131361808;
		public static final int pull_to_refresh_no_more_data=2131361807;
		public static final int user_name_txt=2131362131;
		public static final int user_name_rule_txt=2131362132;
		public static final int app_name = 2131361813;
		public static final int hello_world = 2131361929;

		public static final int action_settings = 2131361814;
		
		
		public static final int degist_title=2131361818;
		public static final int lastest_Reply=2131361815;
		
		public static final int publish_post=2131361817;
		
		public static final int circle_hot=2131362055;
		public static final int circle_new=2131362054;
		public static final int circle_correlation=2131362056;
		public static final int selfdom_lable=2131362057;
		public static final int compile_lable=2131362058;
		public static final int has_lable=2131362059;
		
		public static final int forum_article=2131361816;
		public static final int forum_group = 2131361822;
		public static final int forum_custom = 2131361823;
		public static final int forum_picture = 2131361825;
		public static final int forum_picture_reload = 2131361828;
		public static final int current_num = 2131361827;
		public static final int total_num = 2131361826;
		//搜索帖子
		public static final int search_hint = 2131361830;
		public static final int search_title = 2131361829;
		
		public static final int is_lastpage = 2131361840;
		public static final int is_firstpage = 2131361841;
		public static final int system_message_title = 2131361819;
		public static final int system_message_remind = 2131361820;
		public static final int system_55message_remind = 2131361821;
		public static final int setting_system_message = 2131361842;
		public static final int setting_system_message_remind = 2131361843;
		
		//关于我们
		public static final int setting_about_us_title=2131361844;
		public static final int setting_about_us_content=2131361845;
		public static final int setting_about_us_name=2131361846;
		public static final int setting_about_us_auth=2131361847;
		public static final int setting_title=2131361902;
		//退出登录
		public static final int setting_exit = 2131361905;
		public static final int setting_blacklist = 2131361906;
		public static final int setting_push = 2131361907;
		//网络无法链接
		public static final int network_error =2131361833;
		public static final int click_reload =2131361834;
		public static final int post_detail_look_master = 2131361831;
		public static final int post_detail_look_all = 2131361832;
		
		//快速回帖输入框内容！
		public static final  int quick_reply_hint =2131361835;
		
		public static final  int  sharePrefix =2131361836;
		public static final  int  shareSuffix =2131361837;
		public static final  int  share_failed =2131361838;
		public static final  int  share_success =2131361839;
		
		public static final  int login_button=2131361854;
		public static final  int login_error =2131361853;
		public static final  int login_title =2131361851;
		public static final  int login_user_name=2131361849;
		public static final  int user_password=2131361852;
		public static final  int forget_password=2131361855;
		public static final  int user_login_toast=2131361856;
		public static final  int register_user_name =2131361850;
		public static final  int regist_title=2131361857;
		public static final  int regist_header_title=2131361858;
		public static final  int regist_menu_phone = 2131361859;
		public static final  int regist_menu_email =2131361860 ;
		public static final  int regist_mobile_nums_hint =2131361861;
		public static final  int  regist_mobile_verification_hint=2131361862;
		public static final  int input_phone =2131361863;
		public static final  int input_username =2131361865;
		public static final  int input_verif=2131361864;
		public static final  int input_password=2131361866;
		public static final  int input_email =2131361867;
		public static final  int input_email_hint =2131361868;
		public static final  int regist_at_once =2131361870;
		public static final  int	user_binding_phone_title=2131361871;	
		public static final  int	user_binding_phone_skip =2131361873;
		public static final  int 	user_binded_mobile=2131361872;
		public static final  int 	user_binding_phone_bind=2131361874;
		public static final  int 	user_binding_phone_remind=2131361875;
		public static final  int    user_binding_ok=2131361876;
		public static final  int    user_verification_delay=2131361877;
		public static final  int    user_get_verify_again=2131361878;
		public static final  int    user_input_verify=2131361879;
		public static final  int    user_get_verify=2131361881;
		public static final  int   user_mobile_no_regist=2131361880;
		public static final  int    user_default=2131361882;
		public static final  int    network_ungelivable=2131361883;
		public static final  int    email_error =2131361869;
		//发表帖子提示信息
		public static final  int    please_input_title=2131361884;
		public static final  int    title_hint_remind=2131361885;
		public static final  int    title_length_less_than_10_char=2131361886;
		public static final  int    title_length_more_than_30_char=2131361887;
		public static final  int    please_input_content=2131361888;
		public static final  int    content_not_enough=2131361919;
		public static final  int    content_too_much=2131361920;

		public static final  int forum_title=2131361901;
		public static final  int article_title=2131361900;
		public static final  int group_name=2131361894;
		public static final  int forum_event_item_reply=2131361984;
		public static final  int found_digest_txt = 2131361986;
		public static final  int found_event_txt = 2131361987;
		public static final  int found_event_join_txt = 2131361988;
		public static final  int posts_events_has_forum_title = 2131361985;
		public static final  int tv_font_txt = 2131361990;
		public static final  int rb_font_normal = 2131361992;
		public static final  int rb_font_large = 2131361991;
		public static final  int rb_font_small = 2131361993;
		public static final  int btn_ok_txt = 2131361995;
		public static final  int btn_cancel_txt = 2131361994;
		public static final  int tv_nextpage_txt = 2131361989;
		public static final  int user_ated_me = 2131361969;
		public static final  int user_commented_me = 2131361968;
		public static final  int user_friends_dynamic = 2131361967;
		public static final  int personal_remind_at = 2131361959;
		public static final  int personal_remind_title = 2131361960;
		public static final  int personal_remind_no_at = 2131361958;
		public static final  int personal_remind_comment = 2131361957;
		public static final  int personal_remind_no_comment = 2131361956;
		public static final  int other_personal_no_follower = 2131361955;
		public static final  int other_personal_no_fans = 2131361954;
		public static final  int my_personal_no_follower = 2131361953;
		public static final  int my_personal_no_fans = 2131361952;
		public static final  int other_personal_fans = 2131361951;
		public static final  int other_personal_follow = 2131361949;
		public static final  int my_add_friend = 2131361950;
		public static final  int personal_collect_post = 2131361936;
		public static final  int personal_collect_remind = 2131361935;
		public static final  int personal_watch_remind = 2131361937;
		public static final  int personal_article_remind = 2131361934;
		public static final  int personal_join_remind = 2131361932;
		public static final  int personal_dynamic_remind = 2131361933;
		public static final  int personal_might = 2131361931;
		public static final  int personal_integral = 2131361930;
		public static final  int personal_fans_remind = 2131361939;
		public static final  int personal_follow_remind = 2131361938;
		public static final  int personal_dynamic_noData = 2131361940;
		public static final  int personal_menu_dynamic = 2131361941;
		public static final  int personal_menu_article = 2131361942;
		public static final  int personal_menu_collect = 2131361943;
		public static final  int personal_menu_watch = 2131361944;
		public static final  int personal_menu_follow = 2131361945;
		public static final  int personal_menu_fans = 2131361946;
		public static final  int personal_my_fans = 2131361947;
		public static final  int personal_my_follow = 2131361948;
		public static final  int user_login = 2131361963;
		public static final  int user_register = 2131361964;
		public static final  int user_sended_posts = 2131361965;
		public static final  int user_watched_posts = 2131361966;
		public static final  int personal_friends = 2131361970;
		public static final  int descr_image = 2131361972;
		public static final  int banuser_title = 2131361971;
		public static final  int no_numbers = 2131361961;
		public static final  int parting_line = 2131361962;
		
		public static final int forum_custom_shop = 2131361973;
		public static final int forum_custom_happy = 2131361974;
		public static final int forum_custom_play = 2131361975;
		public static final int forum_custom_deal = 2131361976;
		public static final int forum_custom_title = 2131361977;
		public static final int go_photo = 2131361978;
		public static final int go_album = 2131361979;
		public static final int go_cancel = 2131361980;
		public static final int dialog_default_title = 2131361981;
		public static final int dialog_ok = 2131361982;
		public static final int dialog_cancel = 2131361983;
		public static final int retrieve_password_title = 2131361996;
		public static final int retrieve_password_by_phone = 2131361997;
		public static final int retrieve_password_by_email = 2131361998;
		public static final int retrieve_password_next = 2131361999;
		public static final int retrieve_password_email = 2131362000;
		public static final int get_verification = 2131362002;
		public static final int retrieve_dialog_content = 2131362003;
		public static final int retrieve_dialog_ok = 2131362004;
		public static final int show_reminder_content = 2131362001;
		public static final int reset_passwrod_title = 2131362005;
		public static final int reset_passwrod_first = 2131362006;
		public static final int reset_passwrod_repetition_first = 2131362007;
		public static final int reset_password_wrong = 2131362008;
		public static final int reset_password_ok = 2131362009;
		public static final int reset_ok = 2131362010;
		public static final int null_ = 2131362011;
		public static final int ed_reply_hint = 2131362013;
		public static final int tv_reply_default = 2131362012;
		public static final int tv_send = 2131362014;
		
		
		/***********************裁剪美化界面提示文字**************************/
		public static final int	crop__saving = 2131362015;
		public static final int	crop__wait = 2131362016;
		public static final int	crop__done = 2131362018;
		public static final int	crop__pick_error = 2131362017;
		public static final int	clip_images_title_str = 2131362027;
		public static final int	clip_images_rotate_str = 2131362028;
		public static final int	clip_images_menu_scale1_str = 2131362030;
		public static final int	clip_images_menu_scale2_str = 2131362031;
		public static final int	clip_images_menu_scale3_str = 2131362032;
		public static final int	clip_images_menu_scale4_str = 2131362033;
		public static final int	clip_images_menu_scale5_str = 2131362034;
		public static final int	paster_images_title_str = 2131362029;
		public static final int	sticker_menu_decorate_str = 2131362036;
		public static final int	sticker_menu_text_str = 2131362037;
		public static final int	sticker_library_title_str = 2131362035;
		public static final int	hot_label_title_str = 2131362019;
		public static final int	super_circle_title_str = 2131362020;
		public static final int	today_nice_title_str = 2131362021;
		public static final int	hot_brand_title_str = 2131362023;
		public static final int	custom_ok = 2131361824;
		public static final int	new_member_title_str = 2131362022;
		public static final int	edit_images_clip_str = 2131362024;
		public static final int	edit_images_paster_str = 2131362025;
		public static final int	edit_images_tag_str = 2131362026;
		public static final int	homepage_square_search_hint = 2131362038;
		public static final int	homepage_square_hot_brand_str = 2131362039;
		public static final int	folder_all = 2131362041;
		public static final int	preview = 2131362042;
		public static final int	msg_no_camera = 2131362043;
		public static final int	msg_amount_limit = 2131362044;
		public static final int	select_mode = 2131362045;
		public static final int	mode_single = 2131362046;
		public static final int	mode_multi = 2131362047;
		public static final int	max_select_amount = 2131362048;
		public static final int	hint_default_amount = 2131362049;
		public static final int	login_success = 2131361848;
		
		public static final int	input_reply_content =  2131361918;
		public static final int	content_hint_remind =  2131361890;
		public static final int	content_more_than_300_char =  2131361891;
		public static final int	content_less_than_10_char =  2131361889;
		public static final int	post_article_counts =  2131361895;
		public static final int	group_theme_counts =  2131361893;
		public static final int	publish_post_success =  2131361892;
		public static final int	post_send_place =  2131361896;
		public static final int	publish_post_place_select =  2131361898;
		public static final int	publish_post_place_select_ok =  2131361899;
		public static final int	post_remind_choose_place =  2131361897;
		public static final int	disable =  2131362052;
		public static final int	enable =  2131362051;
		public static final int	enable_camera =  2131362050;
		public static final int	go_select =  2131362053;
		
		public static final int	setting_new_version_loading =  2131361903;
		public static final int	setting_login_or_regist =  2131361904;
		public static final int	setting_auto_load_img =  2131361908;
		public static final int	setting_search_new_version =  2131361909;
		public static final int	setting_fontsize =  2131361911;
		public static final int	setting_feedback =  2131361910;
		public static final int	setting_feedback_edittext_hint =  2131361921;
		public static final int	setting_font_size =  2131361916;
		public static final int	setting_score_for_us =  2131361915;
		public static final int	setting_app_recommend =  2131361914;
		public static final int	setting_clear_cache =  2131361913;
		public static final int	setting_about_us =  2131361912;
		public static final int	update_error_please_retry =  2131361923;
		public static final int	update_begining =  2131361924;
		public static final int	download_error_please_retry =  2131361927;
		public static final int	updating =  2131361925;
		public static final int	click_to_install =  2131361926;
		
		public static final int	font_size_des =  2131361917;
		public static final int	input_feedback_content =  2131361922;
		
		
		public static final int	xsearch_loading = 2131361798;
		
		public static final int	pushmsg_center_no_more_msg = 2131361792;
		public static final int	pushmsg_center_pull_up_text = 2131361793;
		public static final int	pushmsg_center_pull_down_text = 2131361794;
		public static final int	pushmsg_center_pull_release_text = 2131361795;
		public static final int	pushmsg_center_pull_down_update_time = 2131361796;
		public static final int	pushmsg_center_load_more_ongoing_text = 2131361797;

		public static final int	picture_next_album = 2131361811;
		public static final int	picture_previous_album = 2131361812;
		public static final int	picture_save_fail = 2131361810;
		public static final int	picture_save_succeed = 2131361809;
		public static final int	picture_load_image_failed = 2131361799;
		public static final int	picture_image_loading = 2131361800;
		
		public static final int com_facebook_loading = 2131362194;
		public static final int umeng_example_home_btn_plus = 2131362187;
		public static final int umeng_socialize_back = 2131362142;
		public static final int umeng_socialize_cancel_btn_str = 2131362190;

		public static final int umeng_socialize_comment = 2131362140;
		public static final int umeng_socialize_comment_detail = 2131362141;
		public static final int umeng_socialize_content_hint = 2131362189;
		public static final int umeng_socialize_friends = 2131362144;
		public static final int umeng_socialize_img_des = 2131362192;

		public static final int umeng_socialize_login = 2131362155;
		public static final int umeng_socialize_login_qq = 2131362154;
		public static final int umeng_socialize_msg_hor = 2131362150;
		public static final int umeng_socialize_msg_min = 2131362149;
		public static final int umeng_socialize_msg_sec = 2131362148;

		public static final int umeng_socialize_near_At = 2131362143;
		public static final int umeng_socialize_network_break_alert = 2131362139;
		public static final int umeng_socialize_send = 2131362145;
		
		public static final int umeng_socialize_send_btn_str = 2131362191;
		public static final int umeng_socialize_share = 2131362193;

		public static final int umeng_socialize_share_content = 2131362153;
		public static final int umeng_socialize_text_add_custom_platform = 2131362186;
		public static final int umeng_socialize_text_authorize = 2131362157;
		public static final int umeng_socialize_text_choose_account = 2131362156;

		public static final int umeng_socialize_text_comment_hint = 2131362161;
		public static final int umeng_socialize_text_douban_key = 2131362183;
		public static final int umeng_socialize_text_friend_list = 2131362162;
		public static final int umeng_socialize_text_loading_message = 2131362177;
		public static final int umeng_socialize_text_login_fail = 2131362160;

		public static final int umeng_socialize_text_qq_key = 2131362180;
		public static final int umeng_socialize_text_qq_zone_key = 2131362181;
		public static final int umeng_socialize_text_renren_key = 2131362182;
		public static final int umeng_socialize_text_sina_key = 2131362179;
		public static final int umeng_socialize_text_tencent_key = 2131362178;

		public static final int umeng_socialize_text_tencent_no_connection = 2131362164;
		public static final int umeng_socialize_text_tencent_no_install = 2131362167;

		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131362165;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131362166;
		public static final int umeng_socialize_text_ucenter = 2131362159;

		public static final int umeng_socialize_text_unauthorize = 2131362158;
		public static final int umeng_socialize_text_visitor = 2131362163;

		public static final int umeng_socialize_text_waitting = 2131362168;
		public static final int umeng_socialize_text_waitting_message = 2131362176;
		public static final int umeng_socialize_text_waitting_qq = 2131362173;
		public static final int umeng_socialize_text_waitting_qzone = 2131362174;

		public static final int umeng_socialize_text_waitting_redirect = 2131362175;

		public static final int umeng_socialize_text_waitting_share = 2131362188;
		public static final int umeng_socialize_text_waitting_weixin = 2131362169;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131362170;
		public static final int umeng_socialize_text_waitting_yixin = 2131362171;

		public static final int umeng_socialize_text_waitting_yixin_circle = 2131362172;
		public static final int umeng_socialize_text_weixin_circle_key = 2131362185;

		public static final int umeng_socialize_text_weixin_key = 2131362184;
		public static final int umeng_socialize_tip_blacklist = 2131362146;
		public static final int umeng_socialize_tip_loginfailed = 2131362147;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131362151;

		public static final int umeng_socialize_ucenter_login_title_platform = 2131362152;
	}
	
}

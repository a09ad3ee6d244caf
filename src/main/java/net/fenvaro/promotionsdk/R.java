package net.fenvaro.promotionsdk;

public final class R {

    private R() {}

    public abstract static class anim {
        public static int anim_exit_dialog_enter_switch_image = 2130771985;
        public static int anim_exit_dialog_exit_switch_image = 2130771986;
        public static int anim_translate = 2130771988;
        public static int load_animation = 2130772013;
        public static int newcount_in = 2130772026;
    }

    public abstract static class array {
        public static int eu_country = 2130903040;
        public static int gift_desc_key = 2130903041;
        public static int gift_desc_value = 2130903042;
        public static int gift_title_key = 2130903043;
        public static int gift_title_value = 2130903044;
        public static int promotion_terms_of_service_permissions = 2130903045;
        public static int target_country = 2130903047;
    }

    public abstract static class attr {
        public static int promotionFeedbackSelectImageBgColor = 2130969584;
    }

    public abstract static class color {
        public static int promotion_exit_dialog_background_color = 2131100534;
        public static int promotion_exit_dialog_text_color_primary = 2131100542;
        public static int promotion_exit_dialog_text_color_secondary = 2131100543;
        public static int promotion_launch_loading_tint_color = 2131100561;
        public static int promotion_privacy_loading_color = 2131100575;
        public static int splashPrivacyTextColor = 2131100658;
    }

    public abstract static class dimen {
        public static int feedback_image_decoration = 2131165338;
        public static int gift_action_provider_size = 2131165339;
        public static int gift_default_divider = 2131165343;
        public static int promotion_ads_collapsible_banner_max_size = 2131165994;
        public static int promotion_ads_collapsible_banner_size = 2131165995;
        public static int promotion_loading_progress_bar_height = 2131165997;
        public static int promotion_loading_view_margin_bottom = 2131165998;
        public static int promotion_loading_view_margin_horizontal = 2131165999;
        public static int promotion_term_of_service_height = 2131166003;
        public static int promotion_term_of_service_icon_round_corner = 2131166004;
    }

    public abstract static class drawable {
        public static int drawable_bg_exit_activity_exit_btn = 2131230919;
        public static int gift_default_icon = 2131230976;
        public static int ic_ad = 2131230983;
        public static int ic_add_pic = 2131230984;
        public static int ic_rating_1_star = 2131231200;
        public static int ic_rating_2_star = 2131231201;
        public static int ic_rating_3_star = 2131231202;
        public static int ic_rating_4_star = 2131231203;
        public static int ic_rating_5_star = 2131231204;
        public static int icon_gift = 2131231304;
        public static int icon_gift_1 = 2131231305;
        public static int icon_gift_10 = 2131231306;
        public static int icon_gift_11 = 2131231307;
        public static int icon_gift_12 = 2131231308;
        public static int icon_gift_13 = 2131231309;
        public static int icon_gift_14 = 2131231310;
        public static int icon_gift_15 = 2131231311;
        public static int icon_gift_16 = 2131231312;
        public static int icon_gift_17 = 2131231313;
        public static int icon_gift_18 = 2131231314;
        public static int icon_gift_19 = 2131231315;
        public static int icon_gift_2 = 2131231316;
        public static int icon_gift_20 = 2131231317;
        public static int icon_gift_3 = 2131231318;
        public static int icon_gift_4 = 2131231319;
        public static int icon_gift_5 = 2131231320;
        public static int icon_gift_6 = 2131231321;
        public static int icon_gift_7 = 2131231322;
        public static int icon_gift_8 = 2131231323;
        public static int icon_gift_9 = 2131231324;
        public static int newcount_bg = 2131231403;
        public static int newcount_bg_little = 2131231404;
        public static int promotion_slide_menu_ad_img = 2131231431;
    }

    public abstract static class id {
        public static int ad_tag_text_view = 2131296368;
        public static int ads_body_text_view = 2131296382;
        public static int ads_container = 2131296385;
        public static int ads_content_layout = 2131296386;
        public static int ads_headline_text_view = 2131296387;
        public static int ads_layout = 2131296389;
        public static int agree_text_view = 2131296393;
        public static int animation_view = 2131296411;
        public static int btn_exit = 2131296475;
        public static int btn_icon_install = 2131296476;
        public static int btn_install = 2131296477;
        public static int btn_rate = 2131296479;
        public static int btn_submit = 2131296480;
        public static int cancel_button = 2131296495;
        public static int close_image_view = 2131296532;
        public static int container_layout = 2131296567;
        public static int content_layout = 2131296572;
        public static int dialog_view = 2131296631;
        public static int et_input = 2131296693;
        public static int exit_button = 2131296695;
        public static int exit_layout = 2131296696;
        public static int exit_text_view = 2131296698;
        public static int feedback_button = 2131296704;
        public static int five_star_image_view = 2131296723;
        public static int four_star_image_view = 2131296772;
        public static int gift_container_layout = 2131296846;
        public static int gift_desc_text_view = 2131296847;
        public static int gift_icon_image_view = 2131296848;
        public static int gift_install_button = 2131296849;
        public static int gift_layout = 2131296850;
        public static int gift_title_text_view = 2131296851;
        public static int group_rate = 2131296861;
        public static int group_star = 2131296862;
        public static int img = 2131296896;
        public static int inside_ads_gift_cover = 2131296907;
        public static int inside_ads_gift_description_text_view = 2131296908;
        public static int inside_ads_gift_icon = 2131296909;
        public static int inside_ads_gift_install_button = 2131296910;
        public static int inside_ads_gift_layout = 2131296911;
        public static int inside_ads_gift_title = 2131296913;
        public static int interstitial_layout = 2131296914;
        public static int is_star = 2131296918;
        public static int iv_1_star = 2131296925;
        public static int iv_2_star = 2131296926;
        public static int iv_3_star = 2131296927;
        public static int iv_4_star = 2131296928;
        public static int iv_5_star = 2131296929;
        public static int iv_ads = 2131296930;
        public static int iv_close = 2131296931;
        public static int iv_cover = 2131296933;
        public static int iv_delete = 2131296934;
        public static int iv_gift = 2131296937;
        public static int iv_gift_icon = 2131296939;
        public static int iv_gift_loading = 2131296940;
        public static int iv_icon = 2131296941;
        public static int iv_image = 2131296942;
        public static int iv_logo = 2131296943;
        public static int iv_new = 2131296944;
        public static int layout_ads = 2131296963;
        public static int layout_bottom = 2131296964;
        public static int layout_content = 2131296966;
        public static int layout_exit = 2131296968;
        public static int layout_gift = 2131296970;
        public static int layout_rate = 2131296971;
        public static int layout_rated_gift = 2131296972;
        public static int ll_container = 2131296993;
        public static int loading_progress_bar = 2131296996;
        public static int native_ads_layout = 2131297117;
        public static int new_icon = 2131297155;
        public static int newcount_tv = 2131297156;
        public static int one_star_image_view = 2131297192;
        public static int privacy_web_view = 2131297242;
        public static int promotion_action_ad = 2131297248;
        public static int promotion_icon = 2131297253;
        public static int rate_ad_layout = 2131297260;
        public static int rate_button_layout = 2131297262;
        public static int rate_content_layout = 2131297263;
        public static int rate_gift_bg_view = 2131297266;
        public static int rate_text_view = 2131297268;
        public static int reload_button = 2131297282;
        public static int rl_ad = 2131297314;
        public static int rl_item = 2131297315;
        public static int rv_gift = 2131297322;
        public static int rv_gift_game = 2131297323;
        public static int rv_image = 2131297324;
        public static int star_group = 2131297412;
        public static int star_image_view = 2131297413;
        public static int start_button = 2131297418;
        public static int term_of_service_clause_text_view = 2131297450;
        public static int term_of_service_content_text_view = 2131297451;
        public static int term_of_service_icon_image_view = 2131297452;
        public static int term_of_service_scroll_view = 2131297453;
        public static int term_of_service_text_view = 2131297454;
        public static int three_star_image_view = 2131297494;
        public static int tipTextView = 2131297505;
        public static int toolbar = 2131297517;
        public static int tv_ads = 2131297546;
        public static int tv_app_name = 2131297547;
        public static int tv_description = 2131297552;
        public static int tv_gift = 2131297557;
        public static int tv_gift_title = 2131297559;
        public static int tv_popular_ads = 2131297560;
        public static int tv_rate_for_us = 2131297562;
        public static int tv_title = 2131297566;
        public static int two_star_image_view = 2131297568;
        public static int view_bg = 2131297590;
        public static int z_custom_text_view = 2131297627;
        public static int z_loading_view = 2131297628;
        public static int z_text_view = 2131297629;
    }

    public abstract static class layout {
        public static int activity_exit_rate = 2131492900;
        public static int activity_gift_list = 2131492904;
        public static int activity_gift_with_game = 2131492905;
        public static int activity_launcher = 2131492906;
        public static int activity_privacy = 2131492916;
        public static int activity_promotion_interstitial = 2131492917;
        public static int activity_promotion_interstitial_without_banner = 2131492918;
        public static int fragment_gift_game = 2131492968;
        public static int item_exit_fullscreen_gift = 2131492996;
        public static int item_gift_game = 2131492998;
        public static int item_gift_list = 2131492999;
        public static int item_gift_rate = 2131493000;
        public static int layout_dialog_bottom_exit = 2131493018;
        public static int layout_dialog_bottom_exit_rate = 2131493019;
        public static int layout_dialog_bottom_exit_rate_random = 2131493020;
        public static int layout_dialog_bottom_rate = 2131493021;
        public static int layout_dialog_term_of_service = 2131493026;
        public static int layout_dialog_update = 2131493027;
        public static int layout_toolbar_hot_app = 2131493042;
        public static int layout_toolbar_switch_view = 2131493043;
        public static int loading_dialog = 2131493093;
        public static int promotion_activity_feedback = 2131493165;
        public static int promotion_item_feedback_image = 2131493178;
        public static int promotion_layout_dialog_exit_ads = 2131493179;
        public static int promotion_layout_dialog_rate = 2131493180;
        public static int z_loading_dialog = 2131493191;
    }

    public abstract static class menu {
        public static int promotion_menu_gift = 2131623939;
    }

    public abstract static class string {
        public static int content_tips = 2131886168;
        public static int fenvaro_category_app = 2131886199;
        public static int fenvaro_exit = 2131886219;
        public static int fenvaro_feedback_and_suggestion_hint = 2131886221;
        public static int fenvaro_leave_this_page = 2131886238;
        public static int fenvaro_leave_this_page_message = 2131886239;
        public static int fenvaro_no_network = 2131886255;
        public static int fenvaro_please_wait = 2131886496;
        public static int fenvaro_rate_feedback_message = 2131886500;
        public static int fenvaro_send_feedback = 2131886518;
        public static int fenvaro_setting_privacypolicy_title = 2131886520;
        public static int fenvaro_your_feedback_useful = 2131886578;
        public static int dialog_fivestar_sub = 2131886583;
        public static int feedback_failed = 2131886599;
        public static int popular_apps = 2131886764;
        public static int promotion_term_of_service_permission = 2131886771;
        public static int promotion_term_of_service_privacy_policy = 2131886772;
        public static int promotion_tips = 2131886773;
        public static int rate_submitted = 2131886780;
        public static int restart = 2131886792;
        public static int up_to_date = 2131886824;
    }

    public abstract static class style {
        public static int Promotion_Dialog_Bottom_Exit = 2131951958;
        public static int Promotion_Dialog_ExitAds = 2131951961;
        public static int Promotion_Dialog_Rate = 2131951964;
        public static int Promotion_Dialog_RestartUpdate = 2131951965;
        public static int Promotion_Feedback_Light = 2131951968;
        public static int Promotion_Feedback_Light_Dialog = 2131951969;
        public static int Promotion_Feedback_Night = 2131951970;
        public static int Promotion_Feedback_Night_Dialog = 2131951971;
        public static int Promotion_TermsOfServiceDialog = 2131951976;
        public static int alert_dialog = 2131952786;
    }
}

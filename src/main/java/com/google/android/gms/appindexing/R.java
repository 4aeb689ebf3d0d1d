package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772115;
        public static final int circleCrop = 2130772062;
        public static final int colorScheme = 2130772116;
        public static final int imageAspectRatio = 2130772061;
        public static final int imageAspectRatioAdjust = 2130772060;
        public static final int scopeUris = 2130772117;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131558427;
        public static final int common_google_signin_btn_text_dark = 2131558516;
        public static final int common_google_signin_btn_text_dark_default = 2131558428;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558429;
        public static final int common_google_signin_btn_text_dark_focused = 2131558430;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558431;
        public static final int common_google_signin_btn_text_light = 2131558517;
        public static final int common_google_signin_btn_text_light_default = 2131558432;
        public static final int common_google_signin_btn_text_light_disabled = 2131558433;
        public static final int common_google_signin_btn_text_light_focused = 2131558434;
        public static final int common_google_signin_btn_text_light_pressed = 2131558435;
        public static final int common_plus_signin_btn_text_dark = 2131558518;
        public static final int common_plus_signin_btn_text_dark_default = 2131558436;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131558437;
        public static final int common_plus_signin_btn_text_dark_focused = 2131558438;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131558439;
        public static final int common_plus_signin_btn_text_light = 2131558519;
        public static final int common_plus_signin_btn_text_light_default = 2131558440;
        public static final int common_plus_signin_btn_text_light_disabled = 2131558441;
        public static final int common_plus_signin_btn_text_light_focused = 2131558442;
        public static final int common_plus_signin_btn_text_light_pressed = 2131558443;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837567;
        public static final int common_google_signin_btn_icon_dark = 2130837568;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837569;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837570;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837571;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837572;
        public static final int common_google_signin_btn_icon_light = 2130837573;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837574;
        public static final int common_google_signin_btn_icon_light_focused = 2130837575;
        public static final int common_google_signin_btn_icon_light_normal = 2130837576;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837577;
        public static final int common_google_signin_btn_text_dark = 2130837578;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837579;
        public static final int common_google_signin_btn_text_dark_focused = 2130837580;
        public static final int common_google_signin_btn_text_dark_normal = 2130837581;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837582;
        public static final int common_google_signin_btn_text_light = 2130837583;
        public static final int common_google_signin_btn_text_light_disabled = 2130837584;
        public static final int common_google_signin_btn_text_light_focused = 2130837585;
        public static final int common_google_signin_btn_text_light_normal = 2130837586;
        public static final int common_google_signin_btn_text_light_pressed = 2130837587;
        public static final int common_ic_googleplayservices = 2130837588;
        public static final int common_plus_signin_btn_icon_dark = 2130837589;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837590;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837591;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837592;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837593;
        public static final int common_plus_signin_btn_icon_light = 2130837594;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837595;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837596;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837597;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837598;
        public static final int common_plus_signin_btn_text_dark = 2130837599;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837600;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837601;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837602;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837603;
        public static final int common_plus_signin_btn_text_light = 2130837604;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837605;
        public static final int common_plus_signin_btn_text_light_focused = 2130837606;
        public static final int common_plus_signin_btn_text_light_normal = 2130837607;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837608;
    }

    public static final class id {
        public static final int adjust_height = 2131623993;
        public static final int adjust_width = 2131623994;
        public static final int auto = 2131624008;
        public static final int dark = 2131624009;
        public static final int icon_only = 2131624005;
        public static final int light = 2131624010;
        public static final int none = 2131623957;
        public static final int normal = 2131623953;
        public static final int standard = 2131624006;
        public static final int wide = 2131624007;
        public static final int wrap_content = 2131624013;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492869;
    }

    public static final class layout {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131230773;
        public static final int auth_google_play_services_client_google_display_name = 2131230774;
        public static final int common_google_play_services_api_unavailable_text = 2131230737;
        public static final int common_google_play_services_enable_button = 2131230738;
        public static final int common_google_play_services_enable_text = 2131230739;
        public static final int common_google_play_services_enable_title = 2131230740;
        public static final int common_google_play_services_install_button = 2131230741;
        public static final int common_google_play_services_install_text_phone = 2131230742;
        public static final int common_google_play_services_install_text_tablet = 2131230743;
        public static final int common_google_play_services_install_title = 2131230744;
        public static final int common_google_play_services_invalid_account_text = 2131230745;
        public static final int common_google_play_services_invalid_account_title = 2131230746;
        public static final int common_google_play_services_network_error_text = 2131230747;
        public static final int common_google_play_services_network_error_title = 2131230748;
        public static final int common_google_play_services_notification_ticker = 2131230749;
        public static final int common_google_play_services_restricted_profile_text = 2131230750;
        public static final int common_google_play_services_restricted_profile_title = 2131230751;
        public static final int common_google_play_services_sign_in_failed_text = 2131230752;
        public static final int common_google_play_services_sign_in_failed_title = 2131230753;
        public static final int common_google_play_services_unknown_issue = 2131230754;
        public static final int common_google_play_services_unsupported_text = 2131230755;
        public static final int common_google_play_services_unsupported_title = 2131230756;
        public static final int common_google_play_services_update_button = 2131230757;
        public static final int common_google_play_services_update_text = 2131230758;
        public static final int common_google_play_services_update_title = 2131230759;
        public static final int common_google_play_services_updating_text = 2131230760;
        public static final int common_google_play_services_updating_title = 2131230761;
        public static final int common_google_play_services_wear_update_text = 2131230762;
        public static final int common_open_on_phone = 2131230763;
        public static final int common_signin_button_text = 2131230764;
        public static final int common_signin_button_text_long = 2131230765;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772060, 2130772061, 2130772062};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772115, 2130772116, 2130772117};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}

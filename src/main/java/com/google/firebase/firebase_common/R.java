package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968803;
        public static final int fontProviderAuthority = 2130968806;
        public static final int fontProviderCerts = 2130968807;
        public static final int fontProviderFetchStrategy = 2130968808;
        public static final int fontProviderFetchTimeout = 2130968809;
        public static final int fontProviderPackage = 2130968810;
        public static final int fontProviderQuery = 2130968811;
        public static final int fontStyle = 2130968812;
        public static final int fontWeight = 2130968814;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099810;
        public static final int notification_icon_bg_color = 2131099811;
        public static final int notification_material_background_media_default_color = 2131099812;
        public static final int primary_text_default_material_dark = 2131099817;
        public static final int ripple_material_light = 2131099824;
        public static final int secondary_text_default_material_dark = 2131099825;
        public static final int secondary_text_default_material_light = 2131099826;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165317;
        public static final int compat_button_inset_vertical_material = 2131165318;
        public static final int compat_button_padding_horizontal_material = 2131165319;
        public static final int compat_button_padding_vertical_material = 2131165320;
        public static final int compat_control_corner_material = 2131165321;
        public static final int notification_action_icon_size = 2131165436;
        public static final int notification_action_text_size = 2131165437;
        public static final int notification_big_circle_margin = 2131165438;
        public static final int notification_content_margin_start = 2131165439;
        public static final int notification_large_icon_height = 2131165440;
        public static final int notification_large_icon_width = 2131165441;
        public static final int notification_main_column_padding_top = 2131165442;
        public static final int notification_media_narrow_margin = 2131165443;
        public static final int notification_right_icon_size = 2131165444;
        public static final int notification_right_side_padding_top = 2131165445;
        public static final int notification_small_icon_background_padding = 2131165446;
        public static final int notification_small_icon_size_as_large = 2131165447;
        public static final int notification_subtext_size = 2131165448;
        public static final int notification_top_pad = 2131165449;
        public static final int notification_top_pad_large_text = 2131165450;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131230871;
        public static final int notification_bg = 2131230872;
        public static final int notification_bg_low = 2131230873;
        public static final int notification_bg_low_normal = 2131230874;
        public static final int notification_bg_low_pressed = 2131230875;
        public static final int notification_bg_normal = 2131230876;
        public static final int notification_bg_normal_pressed = 2131230877;
        public static final int notification_icon_background = 2131230878;
        public static final int notification_template_icon_bg = 2131230879;
        public static final int notification_template_icon_low_bg = 2131230880;
        public static final int notification_tile_bg = 2131230881;
        public static final int notify_panel_notification_icon_bg = 2131230882;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296262;
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296289;
        public static final int blocking = 2131296293;
        public static final int cancel_action = 2131296302;
        public static final int chronometer = 2131296308;
        public static final int end_padder = 2131296332;
        public static final int forever = 2131297038;
        public static final int icon = 2131297050;
        public static final int icon_group = 2131297051;
        public static final int info = 2131297055;
        public static final int italic = 2131297057;
        public static final int line1 = 2131297071;
        public static final int line3 = 2131297072;
        public static final int media_actions = 2131298014;
        public static final int normal = 2131298024;
        public static final int notification_background = 2131298025;
        public static final int notification_main_column = 2131298026;
        public static final int notification_main_column_container = 2131298027;
        public static final int right_icon = 2131298052;
        public static final int right_side = 2131298053;
        public static final int status_bar_latest_event_content = 2131298108;
        public static final int text = 2131298130;
        public static final int text2 = 2131298131;
        public static final int time = 2131298139;
        public static final int title = 2131298140;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361809;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131492916;
        public static final int notification_action_tombstone = 2131492917;
        public static final int notification_media_action = 2131492918;
        public static final int notification_media_cancel_action = 2131492919;
        public static final int notification_template_big_media = 2131492920;
        public static final int notification_template_big_media_custom = 2131492921;
        public static final int notification_template_big_media_narrow = 2131492922;
        public static final int notification_template_big_media_narrow_custom = 2131492923;
        public static final int notification_template_custom_big = 2131492924;
        public static final int notification_template_icon_group = 2131492925;
        public static final int notification_template_lines_media = 2131492926;
        public static final int notification_template_media = 2131492927;
        public static final int notification_template_media_custom = 2131492928;
        public static final int notification_template_part_chronometer = 2131492929;
        public static final int notification_template_part_time = 2131492930;
    }

    public static final class string {
        private string() {
        }

        public static final int common_google_play_services_unknown_issue = 2131624003;
        public static final int status_bar_notification_info_overflow = 2131624097;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689754;
        public static final int TextAppearance_Compat_Notification_Info = 2131689755;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689756;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689757;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689758;
        public static final int TextAppearance_Compat_Notification_Media = 2131689759;
        public static final int TextAppearance_Compat_Notification_Time = 2131689760;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689761;
        public static final int TextAppearance_Compat_Notification_Title = 2131689762;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689763;
        public static final int Widget_Compat_NotificationActionContainer = 2131689929;
        public static final int Widget_Compat_NotificationActionText = 2131689930;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968803, 2130968812, 2130968813, 2130968814, 2130969113};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}

package com.umeng.socialize.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_socialize_back_icon = 2131165653;
        public static final int umeng_socialize_btn_bg = 2131165654;
        public static final int umeng_socialize_copy = 2131165655;
        public static final int umeng_socialize_copyurl = 2131165656;
        public static final int umeng_socialize_delete = 2131165657;
        public static final int umeng_socialize_edit_bg = 2131165658;
        public static final int umeng_socialize_menu_default = 2131165661;
        public static final int umeng_socialize_more = 2131165662;
        public static final int umeng_socialize_share_music = 2131165665;
        public static final int umeng_socialize_share_video = 2131165666;
        public static final int umeng_socialize_share_web = 2131165667;
    }
    
    public static final class string {
        private string() {
        }

        public static final int umeng_socialize_sharetodouban = 2131755530;
        public static final int umeng_socialize_sharetolinkin = 2131755531;
        public static final int umeng_socialize_sharetorenren = 2131755532;
        public static final int umeng_socialize_sharetosina = 2131755533;
        public static final int umeng_socialize_sharetotencent = 2131755534;
        public static final int umeng_socialize_sharetotwitter = 2131755535;
    }
    
    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 2131821074;
        public static final int umeng_socialize_popup_dialog = 2131821349;
    }

    public static final class layout {
        private layout() {
        }

        public static final int socialize_share_menu_item = 2131427779;
        public static final int umeng_socialize_oauth_dialog = 2131427823;
        public static final int umeng_socialize_share = 2131427824;
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 2131231849;
        public static final int root = 2131231959;
        public static final int socialize_image_view = 2131232069;
        public static final int socialize_text_view = 2131232070;
        public static final int umeng_back = 2131232438;
        public static final int umeng_del = 2131232439;
        public static final int umeng_image_edge = 2131232440;
        public static final int umeng_share_btn = 2131232441;
        public static final int umeng_share_icon = 2131232442;
        public static final int umeng_socialize_follow = 2131232443;
        public static final int umeng_socialize_follow_check = 2131232444;
        public static final int umeng_socialize_share_bottom_area = 2131232445;
        public static final int umeng_socialize_share_edittext = 2131232446;
        public static final int umeng_socialize_share_titlebar = 2131232447;
        public static final int umeng_socialize_share_word_num = 2131232448;
        public static final int umeng_socialize_titlebar = 2131232449;
        public static final int umeng_title = 2131232450;
        public static final int umeng_web_title = 2131232451;
        public static final int webView = 2131232503;
    }
}

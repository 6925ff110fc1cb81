package com.lanvelor.fnsdk.test;

public final class R {
    public static final class drawable {
        public static final int exit_dlg_btn_close = 2131362067;
        public static final int fnsdk_pop_loading_circle = 2131362068;
        public static final int fnsdk_pop_loading_text = 2131362069;
        public static final int fnsdk_pop_webview_btn_back = 2131362070;
        public static final int fnsdk_pop_webview_btn_back_red = 2131362071;
        public static final int fnsdk_pop_webview_btn_back_white = 2131362072;
        public static final int fnsdk_pop_webview_btn_close_red = 2131362073;
        public static final int fnsdk_pop_webview_btn_close_white = 2131362074;
        public static final int fnsdk_pop_webview_btn_forward = 2131362075;
        public static final int fnsdk_pop_webview_btn_forward_red = 2131362076;
        public static final int fnsdk_pop_webview_btn_forward_white = 2131362077;
        public static final int fnsdk_pop_webview_btn_refresh = 2131362078;
        public static final int fnsdk_pop_webview_btn_refresh_red = 2131362079;
        public static final int fnsdk_pop_webview_btn_refresh_white = 2131362080;
        public static final int base_login_btn_refresh_red = 2131362015;
    }

    public static final class id {
        public static final int fnsdk_pop_webview = 2131493109;
        public static final int fnsdk_progressbar = 2131493110;
        public static final int fnsdk_webview_frame = 2131493111;
        public static final int fn_webview_btn_back = 2131493105;
        public static final int fn_webview_btn_close = 2131493106;
        public static final int fn_webview_btn_forward = 2131493107;
        public static final int fn_webview_btn_refresh = 2131493108;
        public static final int fnsdk_webview_helper = 2131493112;

        public static final int video_fullView = 2131493461;
    }

    public static final class layout {
        private layout() {
        }

        public static final int fnsdk_pop_webview_dialog = 2131492883;
        public static final int fnsdk_pop_webview_helper_include = 2131492884;
    }
}

package com.lornevia.casino;

public final class R {

    public static final class bool {
        public static int display_zoom_controls = 2130968578;
        public static int enable_dom_storage = 2130968579;
        public static int enable_javascript = 2130968580;
        public static int enable_zoom = 2130968584;
        public static int support_multiple_windows = 2130968586;

        private bool() {
        }
    }

    public static final class color {
        public static int accent = 2131034137;
        public static int app_background = 2131034142;
        public static int black = 2131034147;
        public static int primary = 2131034878;
        public static int primary_dark = 2131034879;
        public static int progress_bar_color = 2131034888;
        public static int splash_background = 2131034895;
        public static int white = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_app_logo = 2131165341;
        public static int ic_app_logo_original = 2131165342;
        public static int ic_launcher_foreground = 2131165353;
        public static int ic_splash_icon = 2131165363;
        public static int progress_bar_horizontal = 2131165437;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnRetry = 2131230825;
        public static int customSplashLayout = 2131230864;
        public static int errorLayout = 2131230909;
        public static int progressBar = 2131231091;
        public static int splashLogo = 2131231145;
        public static int webView = 2131231228;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int injected_script_url = 2131755085;
        public static int onesignal_app_id = 2131755193;
        public static int target_website_url = 2131755209;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_WebWrapper = 2131821179;
        public static int Theme_WebWrapper_Splash = 2131821180;

        private style() {
        }
    }

    private R() {
    }
}

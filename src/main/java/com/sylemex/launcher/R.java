package com.sylemex.launcher;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }
        public static int ic_launcher = 2131165277;
        public static int ic_launcher_background = 2131165278;
        public static int ic_launcher_foreground = 2131165279;
    }

    public static final class layout {
        private layout() {
        }
        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {
        }
        public static int ic_launcher = 2131492864;
    }

    public static final class string {
        private string() {
        }
        public static int app_name = 2131558428;
        public static int setup_complete_desc = 2131558437;
        public static int setup_complete_title = 2131558438;
        public static int setup_token_desc = 2131558439;
        public static int setup_token_title = 2131558440;
        public static int setup_wifi_desc = 2131558441;
        public static int setup_wifi_title = 2131558442;
    }

    public static final class style {
        private style() {
        }
        public static int Theme_BladeLauncher = 2131624206;
    }

    public static final class xml {
        private xml() {
        }
        public static int file_paths = 2131755008;
        public static int network_security_config = 2131755009;
    }
}

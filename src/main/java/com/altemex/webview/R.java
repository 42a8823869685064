package com.altemex.webview;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int pb_progress = 2131362414;
        public static final int ll_content = 2131362262;
    }

    public static final class layout {
        private layout() {
        }

        public static final int webview_activity_web_view = 2131558739;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int webview_progress = 2131231259;
    }
}

package com.altemex.utils;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int navigation_bar_view = 2131362368;
        public static final int status_bar_view = 2131362583;
    }
}

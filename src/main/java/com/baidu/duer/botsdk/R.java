package com.baidu.duer.botsdk;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int OnePiexlActivityStyle = 0x7f1000ce;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name                = 0x7f0f0039;
        public static final int bind_to_master_fail     = 0x7f0f003d;
        public static final int close_request           = 0x7f0f006b;
        public static final int register_fail           = 0x7f0f0119;
    }
}

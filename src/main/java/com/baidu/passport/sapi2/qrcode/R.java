package com.baidu.passport.sapi2.qrcode;

public final class R {
    private R() {
    }
}

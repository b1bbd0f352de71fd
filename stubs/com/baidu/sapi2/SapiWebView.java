// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// sign-in page's option names that WebLoginDTO.extraParams carries.
package com.baidu.sapi2;

public final class SapiWebView {

    public static final String EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER = "support_overseas_phone_number";

    private SapiWebView() {
    }
}

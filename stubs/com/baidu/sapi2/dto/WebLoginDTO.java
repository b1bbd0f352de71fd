// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): how
// the sign-in page is asked for.
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

public class WebLoginDTO {

    public String loginType;
    /** Option names from SapiWebView. */
    public List<String> extraParams = new ArrayList<>();
}

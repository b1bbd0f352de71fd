// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): what
// a sign-in reports: beforeSuccess with the new session, then onSuccess; or onFailure.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.result.WebAuthResult;

public abstract class WebAuthListener {

    public void beforeSuccess(SapiAccount session) {
    }

    public abstract void onSuccess(WebAuthResult result);

    public abstract void onFailure(WebAuthResult result);
}

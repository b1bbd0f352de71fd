// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): what
// the account center reports: onFinish when it is left (onSocialBind and onBdussChange come from
// its pages, which the stand-in does not have).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

public abstract class AccountCenterCallback {

    public abstract void onFinish(AccountCenterResult result);

    public void onSocialBind(String bindUrl) {
    }

    public void onBdussChange() {
    }
}

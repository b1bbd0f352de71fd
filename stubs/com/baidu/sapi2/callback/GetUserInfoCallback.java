// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): what
// a user-info request reports: onStart, one of onSuccess/onBdussExpired/onFailure, then onFinish.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public abstract class GetUserInfoCallback {

    public void onStart() {
    }

    public abstract void onSuccess(GetUserInfoResult result);

    public abstract void onBdussExpired(GetUserInfoResult result);

    public abstract void onFailure(GetUserInfoResult result);

    public void onFinish() {
    }
}

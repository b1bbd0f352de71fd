// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): what
// a portrait change reports: onStart, one of onSuccess/onBdussExpired/onFailure, then onFinish.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SetPortraitResult;

public abstract class SetPortraitCallback {

    public void onStart() {
    }

    public abstract void onSuccess(SetPortraitResult result);

    public abstract void onBdussExpired(SetPortraitResult result);

    public abstract void onFailure(SetPortraitResult result);

    public void onFinish() {
    }
}

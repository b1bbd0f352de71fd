package com.baidu.sapi2;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.callback.js.JsExecuteCallback;
import com.baidu.sapi2.callback.js.JsResultCallback;
import com.baidu.sapi2.httpwrap.HttpClientWrap;
import com.baidu.sapi2.outsdk.OutSdkErrorReporter;
import com.baidu.sapi2.utils.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 * 执行javascript方法的回调
 */
class OneKeyLoginJsCallback implements JsResultCallback {

    final LoginRequester loginHandler;

    final OneKeyLoginCallback callback; // 登录回调

    final JsExecuteCallback jsCallback;

    OneKeyLoginJsCallback(LoginRequester loginHandler, OneKeyLoginCallback callback, JsExecuteCallback jsCallback) {
        this.loginHandler = loginHandler;
        this.callback = callback;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onResult(String value) {
        // An empty result is treated as a failed script run and is reported to the login callback
        // as -107.
        if (!TextUtils.isEmpty(value)) {
            JSONObject jo = null;
            // Malformed JSON is only logged, and the request is still posted, carrying just the
            // signing parameters.
            try {
                jo = new JSONObject(value);
            } catch (JSONException e) {
                Log.e(e);
            }
            HttpHashMap params = new HttpHashMap();
            if (jo != null) {
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is sent as a string, because optString converts numbers and
                    // booleans to their text form.
                    String val = jo.optString(key);
                    params.put(key, val);
                }
            }

            List signParams =
                    loginHandler.buildSignParams(loginHandler.configuration.context, loginHandler.configuration);

            new HttpClientWrap().post(loginHandler.getOneKeyLoginUrl(),
                    params,
                    signParams,
                    loginHandler.getUserAgent(),
                    new OneKeyLoginResponseHandler(this, Looper.getMainLooper()));

        } else {
            Log.e(LoginRequester.TAG, "oneKeyLogin execute JavaScript failed, it only support after KitKat version");
            new OutSdkErrorReporter().reportFailure(callback, -107, null);
        }
    }

}

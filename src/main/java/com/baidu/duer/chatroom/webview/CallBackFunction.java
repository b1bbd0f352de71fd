package com.baidu.duer.chatroom.webview;

/**
 * 回调: 把一次调用的结果(JSONObject、JSONArray、字符串、数字或 null)交回给调用方。
 */
public interface CallBackFunction {

    void onCallBack(Object data);
}

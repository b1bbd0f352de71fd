package com.baidu.duer.chatroom.webview;

import android.content.Context;

import com.baidu.duer.chatroom.webview.model.WebViewJsCallNaActionType;
import com.baidu.duer.chatroom.webview.model.WebViewPermission;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面可调用的 native 方法表: 每项 {"name": 方法名, "permission": 需要的页面权限(WebViewPermission)}。
 * BridgeWebView 按它注册 handler, 并按它给 scheme 调用定权限。
 */
public class JsFunctionManager {

    private static final JsFunctionManager INSTANCE = new JsFunctionManager();

    /** 任何页面都可调用的方法 */
    private static final String[] NORMAL_FUNCTIONS = {
            WebViewJsCallNaActionType.GETSUPPORTMETHODS, WebViewJsCallNaActionType.GETNETWORK,
            WebViewJsCallNaActionType.COPY, WebViewJsCallNaActionType.SHARE,
            WebViewJsCallNaActionType.ALERT, WebViewJsCallNaActionType.ISLOGIN,
            WebViewJsCallNaActionType.SHOWLOADING, WebViewJsCallNaActionType.HIDELOADING,
            WebViewJsCallNaActionType.EXT_OPEN_INTENT, WebViewJsCallNaActionType.EXT_CALL_TEL,
    };

    /** 只给自家域名页面的方法 */
    private static final String[] BAIDU_FUNCTIONS = {
            WebViewJsCallNaActionType.GETCLIENTINFO, WebViewJsCallNaActionType.GETLOCATION,
            WebViewJsCallNaActionType.HTTPREQUEST, WebViewJsCallNaActionType.STARTTTS,
            WebViewJsCallNaActionType.STOPTTS, WebViewJsCallNaActionType.STARTLISTEN,
            WebViewJsCallNaActionType.STARTLISTENAUTOEND, WebViewJsCallNaActionType.ENDLISTEN,
            WebViewJsCallNaActionType.STOPLISTEN, WebViewJsCallNaActionType.SENDMSGTOCHAT,
            WebViewJsCallNaActionType.LOGIN, WebViewJsCallNaActionType.LOGOUT,
            WebViewJsCallNaActionType.DEBUGMENU, WebViewJsCallNaActionType.OPENDISCOVERYCENTER,
            WebViewJsCallNaActionType.OPENORDER, WebViewJsCallNaActionType.OPENUSERCENTER,
            WebViewJsCallNaActionType.OPENREMINDERCENTER, WebViewJsCallNaActionType.OPENHELP,
    };

    private JSONArray jsFunctionArray;

    public static JsFunctionManager getInstance() {
        return INSTANCE;
    }

    public synchronized JSONArray getJsFunctionArray(Context context) {
        if (jsFunctionArray == null) {
            JSONArray array = new JSONArray();
            try {
                for (String name : NORMAL_FUNCTIONS) {
                    array.put(new JSONObject().put("name", name)
                            .put("permission", WebViewPermission.WEB_VIEW_PERMISSION_NORMAL));
                }
                for (String name : BAIDU_FUNCTIONS) {
                    array.put(new JSONObject().put("name", name)
                            .put("permission", WebViewPermission.WEB_VIEW_PERMISSION_BAIDU));
                }
            } catch (JSONException e) {
                Logger.e(e, "get exception here");
            }
            jsFunctionArray = array;
        }
        return jsFunctionArray;
    }
}

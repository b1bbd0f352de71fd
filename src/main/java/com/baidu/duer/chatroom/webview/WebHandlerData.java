package com.baidu.duer.chatroom.webview;

import org.json.JSONObject;

/**
 * 页面发来的一次调用: 方法名、参数、应答回调、来源页面和该方法的权限配置。
 */
public class WebHandlerData {

    private String handlerName;
    private Object data;
    private CallBackFunction function;
    private JSONObject config;
    private int permission;
    private String currentWebViewUrl;
    private String scheme;
    private String callBackJs;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setCurrentWebViewUrl(String currentWebViewUrl) {
        this.currentWebViewUrl = currentWebViewUrl;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** 通过 scheme 调用时页面给出的回调函数名, 结果以 callBackJs(...) 执行回页面。 */
    public String getCallBackJs() {
        return callBackJs;
    }

    public void setCallBackJs(String callBackJs) {
        this.callBackJs = callBackJs;
    }
}

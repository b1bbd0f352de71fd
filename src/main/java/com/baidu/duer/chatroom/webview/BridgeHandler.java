package com.baidu.duer.chatroom.webview;

/**
 * 处理 js 通过 WebViewJavascriptBridge.callHandler 发到 native 的一条消息。
 */
public interface BridgeHandler {

    void handler(String handlerName, Object data, CallBackFunction callBack);
}

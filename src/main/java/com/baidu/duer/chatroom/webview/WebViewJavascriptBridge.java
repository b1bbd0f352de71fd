package com.baidu.duer.chatroom.webview;

/**
 * native 发往页面默认 handler 的消息通道。
 */
public interface WebViewJavascriptBridge {

    void send(Object data);

    void send(Object data, CallBackFunction responseCallback);
}

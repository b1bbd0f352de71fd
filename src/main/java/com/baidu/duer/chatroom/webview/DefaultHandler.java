package com.baidu.duer.chatroom.webview;

/**
 * 没有指定 handlerName 的消息的默认处理: 只回一个应答, 让页面的回调不会悬空。
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String handlerName, Object data, CallBackFunction callBack) {
        if (callBack != null) {
            callBack.onCallBack("DefaultHandler response data");
        }
    }
}

/*
 * Action names sent to model listeners when the native page resumes or pauses.
 */
package com.baidu.duer.chatroom.webview.model;

public class NativeCallWebViewJsActionType {
    public static final String WEBVIEWONRESUME = "webview_onresume";
    public static final String WEBVIEWONPAUSE = "webview_onpause";
}

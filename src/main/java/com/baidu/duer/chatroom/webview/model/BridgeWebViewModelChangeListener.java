/*
 * Callback the model invokes with the action name and itself on each notification.
 */
package com.baidu.duer.chatroom.webview.model;

public interface BridgeWebViewModelChangeListener {

    public void onWebViewModelChange(String action, BridgeWebViewModel mViewModel);
}

package com.baidu.duer.chatroom.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * ProgressCallBackListener 的默认实现: 不接管文件选择。
 */
public abstract class AbstractProgressCallBackListener
        implements BridgeWebChromeClient.ProgressCallBackListener {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}

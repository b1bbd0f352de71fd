package com.baidu.duer.chatroom.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把页面的加载进度、标题和文件选择交给 ProgressCallBackListener。
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private final ProgressCallBackListener listener;

    public BridgeWebChromeClient(ProgressCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (listener != null) {
            return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public interface ProgressCallBackListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(String title);

        /** 返回 true 表示已接管文件选择(之后必须调用 filePathCallback)。 */
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);
    }
}

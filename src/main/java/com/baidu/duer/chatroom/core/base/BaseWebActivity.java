package com.baidu.duer.chatroom.core.base;

import android.os.Bundle;

import com.baidu.duer.chatroom.core.CommonTitleActivity;
import com.baidu.duer.chatroom.webview.BridgeWebView;
import com.baidu.duer.chatroom.webview.utils.WebConstant;

/**
 * Shows one web page under the common title bar. Extras: WebConstant.WEB_URL, the page, and
 * WebConstant.WEBVIEW_TITLE, the title.
 */
public class BaseWebActivity extends CommonTitleActivity {

    private BridgeWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new BridgeWebView(this);
        setContentView(mWebView);
        String url = getIntent().getStringExtra(WebConstant.WEB_URL);
        if (url != null) {
            mWebView.loadWebViewUrl(url);
        }
    }

    @Override
    protected String getTitleName() {
        String title = getIntent().getStringExtra(WebConstant.WEBVIEW_TITLE);
        return title == null ? "" : title;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

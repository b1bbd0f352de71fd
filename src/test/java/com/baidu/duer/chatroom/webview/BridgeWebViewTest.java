package com.baidu.duer.chatroom.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.duer.chatroom.AppTestBase;
import com.baidu.duer.chatroom.R;
import com.baidu.duer.chatroom.core.base.BaseWebActivity;
import com.baidu.duer.chatroom.webview.utils.WebConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** The web page screen's bridge: the page's queued message reaches a native handler and is answered. */
public class BridgeWebViewTest extends AppTestBase {

    @Test
    public void pageMessageReachesHandlerAndIsAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra(WebConstant.WEB_URL, "file:///android_asset/terms.html");
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        BridgeWebView page = (BridgeWebView) ((ViewGroup) web.findViewById(R.id.fl_content)).getChildAt(0);
        page.getWebViewClient().onPageFinished(page, "file:///android_asset/terms.html");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("_handleMessageFromNative"));

        Object[] received = new Object[1];
        page.registerHandler("echo", (name, data, callBack) -> {
            received[0] = data;
            callBack.onCallBack("pong");
        });
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(page).getLastLoadedUrl());
        String queue = "[{\"handlerName\":\"echo\",\"data\":\"ping\",\"callbackId\":\"cb_1_2\"}]";
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));

        assertEquals("ping", received[0]);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1_2\"") && answer.contains("\"responseData\":\"pong\""));
    }
}

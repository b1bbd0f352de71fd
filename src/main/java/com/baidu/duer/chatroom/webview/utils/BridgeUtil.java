package com.baidu.duer.chatroom.webview.utils;

import android.content.Context;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 桥协议的工具: 解析页面经 yy://return/{函数名}/{数据} 交回的结果, 执行脚本, 注入桥脚本。
 */
public class BridgeUtil {

    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String JAVASCRIPT_STR = "javascript:";
    private static final String BRIDGE_OBJECT = JAVASCRIPT_STR + "WebViewJavascriptBridge.";

    private static String cachedJsPath;
    private static String cachedJs;

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue", 与页面回传 url 里的函数名相同 */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(BRIDGE_OBJECT, "").replaceAll("\\(.*\\);?$", "");
    }

    /** yy://return/{函数名}/{数据} 中的函数名 */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int split = temp.indexOf('/');
        return split < 0 ? temp : temp.substring(0, split);
    }

    /** yy://return/{函数名}/{数据} 中的数据(可含 '/'), 没有时为 null */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int split = temp.indexOf('/');
        return split < 0 ? null : temp.substring(split + 1);
    }

    /** 在页面里执行一段脚本, 可带或不带 "javascript:" 前缀 */
    public static void executeJavaScript(WebView webView, String script) {
        if (webView == null || script == null) {
            return;
        }
        if (script.startsWith(JAVASCRIPT_STR)) {
            script = script.substring(JAVASCRIPT_STR.length());
        }
        webView.evaluateJavascript(script, null);
    }

    /** 把 assets 下的桥脚本注入页面; 脚本自己保证重复注入无副作用 */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        if (js != null) {
            executeJavaScript(view, js);
        }
    }

    private static synchronized String assetFile2Str(Context context, String path) {
        if (path.equals(cachedJsPath)) {
            return cachedJs;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            cachedJs = out.toString("UTF-8");
            cachedJsPath = path;
            return cachedJs;
        } catch (Exception e) {
            Logger.e(e, "get exception here");
            return null;
        }
    }
}

/*
 * Integer levels of web page permission, from 0 for local to 3 for normal; the controller starts
 * at normal.
 */
package com.baidu.duer.chatroom.webview.model;

public class WebViewPermission {
    public static final int WEB_VIEW_PERMISSION_LOCAL = 0;
    public static final int WEB_VIEW_PERMISSION_XIAODU =1;
    public static final int WEB_VIEW_PERMISSION_BAIDU = 2;
    public static final int WEB_VIEW_PERMISSION_NORMAL = 3;
}

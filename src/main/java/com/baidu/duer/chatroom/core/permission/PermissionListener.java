package com.baidu.duer.chatroom.core.permission;

/**
 * 权限请求监听器
 */

public interface PermissionListener {

    /**
     * 权限请求成功
     */
    void onPermissionGranted(String[] permissions);
}

package com.baidu.chatroom.account.service;

/**
 * token过期.
 */
public interface TokenExpireListener {

    /**
     * 请求后台的接口后，发现token过期导致。
     * 需要重新登录.
     */
    void onTokenExpire();
}

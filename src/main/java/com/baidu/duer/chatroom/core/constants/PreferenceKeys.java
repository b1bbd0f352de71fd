package com.baidu.duer.chatroom.core.constants;

/**
 * preference key定义
 */
public class PreferenceKeys {
    /**
     * 用户隐私权限同意
     */
    public static final String KEY_USER_PROTOCOL_AGREED = "key_user_protocol_agreed";
}

/*
 * Gives each user role in a room a fixed integer code.
 */
package com.baidu.chatroom.chatvideo;

/**
 * 常量定义文件
 */
public class Constants {

    // 0：房主；1：连麦用户；2：普通用户
    public static final int ROOM_USER_OWNER = 0;
    public static final int ROOM_USER_JOINER = 1;
    public static final int ROOM_USER_GENERAL = 2;
}

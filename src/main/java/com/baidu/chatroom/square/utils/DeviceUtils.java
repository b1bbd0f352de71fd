/*
 * Declares an empty utility class with no fields or methods.
 */
package com.baidu.chatroom.square.utils;

public class DeviceUtils {
}

/*
 * Interface that declares no methods.
 */
package com.baidu.chatroom.common.api;

public interface ChatRoomApi {

}

/*
 * Root of every service contract; the returned name becomes the registry key in
 * ChatRoomServiceMgr.
 */
package com.baidu.chatroom.interfaces.service;

public interface IBaseService {
    String getServiceName();
}

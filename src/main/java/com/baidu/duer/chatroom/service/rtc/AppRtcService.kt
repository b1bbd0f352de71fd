/*
 * Base service contract with two Boolean checks on being kicked out of a room.
 */
package com.baidu.duer.chatroom.service.rtc

import com.baidu.chatroom.interfaces.service.IBaseService

interface AppRtcService: IBaseService {
    /**
     * 检查是否被踢出房间
     */
    fun isKickedOut() : Boolean

    fun checkNotKickOut(): Boolean
}

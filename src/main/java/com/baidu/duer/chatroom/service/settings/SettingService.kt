/*
 * Base service contract with two calls that open the user agreement and privacy agreement pages.
 */
package com.baidu.duer.chatroom.service.settings

import com.baidu.chatroom.interfaces.service.IBaseService

interface SettingService: IBaseService {
    /**
     * 进入用户协议
     */
    fun gotoUserProtocol()

    /**
     * 进入隐私协议
     */
    fun gotoPrivateProtocol()
}

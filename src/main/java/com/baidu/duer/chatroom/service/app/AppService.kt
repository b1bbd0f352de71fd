package com.baidu.duer.chatroom.service.app

import com.baidu.chatroom.interfaces.service.IBaseService

/**
 * app全局服务类
 */
interface AppService : IBaseService {

    /**
     * 跳转到主页面
     */
    fun gotoMainActivity()

}

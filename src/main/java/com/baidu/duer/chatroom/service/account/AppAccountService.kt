/*
 * Extends the base account contract with three observable LiveData holders, for VIP info, account
 * configuration and the chat account, each of which may hold null. It also adds a login that
 * reports success or failure through a Boolean callback.
 */
package com.baidu.duer.chatroom.service.account

import androidx.lifecycle.LiveData

import com.baidu.chatroom.interfaces.service.account.AccountConfig
import com.baidu.chatroom.interfaces.service.account.AccountVipInfo
import com.baidu.chatroom.interfaces.service.account.ChatAccount
import com.baidu.chatroom.interfaces.service.account.IAccountService

interface AppAccountService : IAccountService {
    /**
     * 获取账号的VIP信息
     */
    val accountVipInfo: LiveData<AccountVipInfo?>

    /**
     * 获取账号配置信息
     */
    val accountConfig: LiveData<AccountConfig?>

    /**
     * 获取聊天账号信息
     */
    val chatAccountLiveData: LiveData<ChatAccount?>

    /**
     * 登录
     */
    fun login(callBack: (Boolean) -> Unit)
}

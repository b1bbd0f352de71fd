/*
 * Starts the account service when the plugin is created and keeps it in step with login state sent
 * over EventBus. onCreate builds the service, adds it to ChatRoomServiceMgr, subscribes this
 * plugin, then requests LBS data and logs in. Later login events repeat that login, and logout
 * events clear the stored chat account.
 */
package com.baidu.duer.chatroom.account.plugin

import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.base.BasePlugin
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.account.constants.PreferenceKeys
import com.baidu.duer.chatroom.account.service.AppAccountServiceImpl
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent
import com.baidu.duer.chatroom.service.user.LogoutEvent
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Plugin : BasePlugin() {

    companion object {
        const val TAG = "AccountPlugin"
    }

    /**
     * Assigned in onCreate before the EventBus registration, so the subscriber methods below
     * cannot run while it is still uninitialized.
     */
    private lateinit var mAccountService: AppAccountServiceImpl

    override fun onCreate() {
        Logger.t(TAG).d("onCreate")
        mAccountService = AppAccountServiceImpl()
        ChatRoomServiceMgr.getIns().addService(mAccountService)

        EventBus.getDefault().register(this)
        mAccountService.requestLbs()
        mAccountService.login()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassLoginSuccessEvent(event: LoginSuccessEvent) {
        // 登陆成功，重新登录账号服务
        mAccountService.login()
    }

    /**
     * Only the chat account key is removed; the LBS and account config entries stay in
     * preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassLogoutEvent(event: LogoutEvent) {
        // 清除SharedPreferences存储的聊天账号
        SharedPreferencesUtil.remove(ContextUtil.getInstance().context, PreferenceKeys.KEY_CHAT_ACCOUNT)
    }
}

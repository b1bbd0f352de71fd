/*
 * Registers the user service, sets up the account SDK's share listeners and initializes the SDK
 * when the plugin is created, then syncs the user state through UserManager. The receive-share
 * listener runs the same initialization again, so the SDK can be initialized several times, each
 * time with a freshly built configuration. Each initialization re-reads the stored user-agreement
 * flag, so a flag stored after startup is applied on the next re-initialization.
 */
package com.baidu.duer.chatroom.user.plugin

import android.content.Context
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.base.BasePlugin
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.user.UserManager
import com.baidu.duer.chatroom.user.service.UserServiceImpl
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.baidu.duer.chatroom.utils.SystemUtils
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.SapiConfiguration
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.sapi2.utils.enums.LoginShareStrategy
import com.baidu.sapi2.utils.enums.Switch
import com.orhanobut.logger.Logger

/**
 * @description : 用户相关升级模块
 */
class Plugin : BasePlugin() {
    companion object {
        const val TAG = "UserPlugin"
        private const val CHINA_MOBILE_APP_ID = "CHINA_MOBILE_APP_ID_PLACEHOLDER"
        private const val CHINA_MOBILE_APP_KEY = "CHINA_MOBILE_APP_KEY_PLACEHOLDER"
        private const val CHINA_TELECOM_APP_KEY = "CHINA_TELECOM_APP_KEY_PLACEHOLDER"
        private const val CHINA_TELECOM_APP_SECRET = "CHINA_TELECOM_APP_SECRET_PLACEHOLDER"
    }

    /**
     * Listeners are registered before the first initialization, and UserManager.sync() runs only
     * after init has been called.
     */
    override fun onCreate() {
        Logger.t(TAG).d("onCreate")
        ChatRoomServiceMgr.getIns().addService(UserServiceImpl())

        val context = ContextUtil.getInstance().context

        registerPassGlobalListeners(context)
        initPassSdk(context)

        UserManager.sync()
    }

    private fun registerPassGlobalListeners(context: Context) {
        //静默登录广播
        SapiAccountManager.registerSilentShareListener(object : SapiAccountManager.SilentShareListener {
            // The listener unregisters itself on its first callback, so this registration handles
            // at most one silent-share event.
            override fun onSilentShare() {
                SapiAccountManager.unregisterSilentShareListener()
            }
        })

        //初始化模式广播
        SapiAccountManager.registerReceiveShareListener(object : SapiAccountManager.ReceiveShareListener {
            // Each received share rebuilds the whole configuration and calls init again, with the
            // agreement flag re-read.
            override fun onReceiveShare() {
                initPassSdk(context)
            }
        })
    }

    private fun initPassSdk(context: Context) {
        val builder = SapiConfiguration.Builder(context)

        val sapiConfiguration = builder.setProductLineInfo("chatroom", "1",
                "PRODUCT_LINE_SECRET_PLACEHOLDER")
                .setRuntimeEnvironment(Domain.DOMAIN_ONLINE)
                .smsLoginConfig(SapiConfiguration.SmsLoginConfig(Switch.OFF,
                        Switch.ON, Switch.ON, Switch.ON, Switch.ON))
                .customActionBar(true)
                .enableShare(true)
                .initialShareStrategy(LoginShareStrategy.CHOICE)
                .chinaMobileOauthConfig(CHINA_MOBILE_APP_ID, CHINA_MOBILE_APP_KEY)
                .chinaTelecomOauthConfig(CHINA_TELECOM_APP_KEY, CHINA_TELECOM_APP_SECRET)
                .debug(SystemUtils.isDebug())
                .build()

        // A missing key reads as false, so until true is stored the protocol field below is
        // cleared on every initialization.
        val isAgreeUserAgreement = SharedPreferencesUtil.get(ContextUtil.getInstance().context,
                "key_user_protocol_agreed",
                false) as Boolean

        // Only the not-agreed case is written; when agreed, the field keeps the value the builder
        // produced.
        if (!isAgreeUserAgreement) {
            sapiConfiguration.agreeDangerousProtocol = false
        }

        SapiAccountManager.getInstance().init(sapiConfiguration)
    }
}

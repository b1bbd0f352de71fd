/*
 * Registers the settings service with the shared service manager when the plugin is created, so
 * other modules can look it up through that manager.
 */
package com.baidu.duer.chatroom.settings.plugin

import com.baidu.chatroom.interfaces.base.BasePlugin
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.settings.service.SettingServiceImpl
import java.util.logging.Logger

class Plugin : BasePlugin() {

    private
    val LOGGER = Logger.getLogger("SquarePlugin")

    override fun onCreate() {
        val squareService = SettingServiceImpl()
        ChatRoomServiceMgr.getIns().addService(squareService)
    }
}

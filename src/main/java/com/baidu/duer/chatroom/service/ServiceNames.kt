/*
 * Names under which services are added to and fetched from ChatRoomServiceMgr; the implementations
 * shown return one of them from getServiceName.
 */
package com.baidu.duer.chatroom.service

object ServiceNames {

    const val APP = "app"
    const val CHAT_ACCOUNT = "chat_account"
    const val CHAT_MASTER = "chat_master"
    const val WEBSOCKET_SERVICE = "websocket_service"
    const val APP_RTC = "app_rtc"
    const val CHAT_VIDEO = "chat_video"
    const val HOME_SERVICE = "home_service"
    const val APP_SETTINGS = "app_settings"
    const val BOT_SERVICE = "bot_service"
    const val APP_USER = "app_user"
}

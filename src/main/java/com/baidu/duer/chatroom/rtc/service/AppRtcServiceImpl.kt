/*
 * Exposes RtcManager's kick-out checks as the AppRtcService registered under APP_RTC, so they can
 * be looked up by that name.
 */
package com.baidu.duer.chatroom.rtc.service

import com.baidu.duer.chatroom.rtc.RtcManager
import com.baidu.duer.chatroom.service.ServiceNames
import com.baidu.duer.chatroom.service.rtc.AppRtcService

class AppRtcServiceImpl : AppRtcService {
    override fun checkNotKickOut() = RtcManager.checkNotKickOut()

    override fun isKickedOut() = RtcManager.isKickedOut()

    override fun getServiceName(): String {
        return ServiceNames.APP_RTC
    }

}

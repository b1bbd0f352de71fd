/*
 * Hooks the RTC code into the plugin lifecycle. onCreate registers the auth callback through
 * RtcManager.init, adds AppRtcServiceImpl to the service manager and subscribes this object to
 * EventBus. It listens on two buses: the RxBus tag "user_login_success" calls checkoutAccount on
 * the main thread, and an EventBus LogoutEvent logs the RTC SDK out.
 */
package com.baidu.duer.chatroom.rtc.plugin

import com.baidu.chatroom.interfaces.event.RxBusNull
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.rtc.RtcManager
import com.baidu.duer.chatroom.rtc.service.AppRtcServiceImpl
import com.baidu.duer.chatroom.service.user.LogoutEvent
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class Plugin : com.obvovik.chatroom.websocket.plugin.Plugin() {
    companion object {
        private const val TAG = "RtcPlugin"
    }

    override fun onCreate() {
        super.onCreate()
        RtcManager.init()
        ChatRoomServiceMgr.getIns().addService(AppRtcServiceImpl())

        // Without this registration onLogoutEvent never receives LogoutEvent.
        EventBus.getDefault().register(this);

    }

    @Subscribe(tags = arrayOf(Tag("user_login_success")), thread = EventThread.MAIN_THREAD)
    override fun accountUpdate(instance: RxBusNull) {
        Logger.t(TAG).d("accountUpdate")
        checkoutAccount()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        RtcManager.resetRtc()
    }

}

/*
 * Handles taps on square room cards. Without a network it only shows a toast. Otherwise it looks
 * up the video, account and RTC services by name, enters the room only when the RTC service exists
 * and passes its kick-out check, and then reports a statistics event. It also passes per-tab mute
 * reads and writes to the home service, which may be absent.
 */
package com.baidu.duer.chatroom.home.viewmodels

import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.account.IAccountService
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService
import com.baidu.chatroom.interfaces.service.home.IHomeService
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.service.rtc.AppRtcService
import com.baidu.duer.chatroom.utils.SystemUtils
import com.orhanobut.logger.Logger

import om.baidu.duer.chatroom.home.R

class SquareViewPresenter {

    private val homeService = ChatRoomServiceMgr.getIns()
        .getService("home_service") as IHomeService?

    fun gotoRoom(roomNo: String, mode: Int, tabId: Int, index: Int, isNormalCard: Boolean) {
        Logger.t("SquareViewPresenter").d("squareRoom roomNo=$roomNo mode=$mode tabId=$tabId index=${index} isNormalCard=${isNormalCard}")
        // When offline, only the toast is shown: no room is entered and no event is sent.
        if (!SystemUtils.isConnected(ContextUtil.getInstance().context)) {
            val toastRes = R.string.common_reconnect_network
            SystemUtils.showToast(ContextUtil.getInstance().context, toastRes)
            return
        }
        val chatVideoService =
            ChatRoomServiceMgr.getIns().getService("chat_video") as IChatVideoService?
        val service = ChatRoomServiceMgr.getIns()
            .getService("chat_account") as IAccountService?
        val rtcService = ChatRoomServiceMgr.getIns()
            .getService("app_rtc") as AppRtcService?
        if (rtcService != null && rtcService.checkNotKickOut()) {
            chatVideoService!!.enterRoom(roomNo, service!!.chatAccount.userId, mode, tabId)
        }
        sendEvent(mode, index, isNormalCard)
    }

    fun getMuteState(tabId: Int): Boolean {
        // Reports not muted when the home service is unavailable.
        return homeService?.getMuteState(tabId) ?: false
    }

    fun setMuteState(tabId: Int, muteState: Boolean) {
        homeService?.setMuteState(tabId, muteState)
    }

    /**
     * The card kind and the mode pick one of four event ids, and the card index becomes the label.
     * For example, a non-normal card in mode 2 at index 3 sends a0000000001 labelled 3. Modes
     * other than 1 or 2 send nothing.
     */
    private fun sendEvent(mode: Int, index: Int, isNormalCard: Boolean) {
        if (isNormalCard) {
            if (mode == 1) {
                StatisticsUtil.onEventWithLabel(
                    "a0000000008",
                    index.toString()
                )
            } else if (mode == 2) {
                StatisticsUtil.onEventWithLabel(
                    "a0000000002",
                    index.toString()
                )
            }
        } else {
            if (mode == 1) {
                StatisticsUtil.onEventWithLabel(
                    "a0000000007", index.toString()
                )
            } else if (mode == 2) {
                StatisticsUtil.onEventWithLabel(
                    "a0000000001", index.toString()
                )
            }
        }
    }
}

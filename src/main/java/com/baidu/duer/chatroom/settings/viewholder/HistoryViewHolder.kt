/*
 * Shows one recently visited room as a list row and lets the user re-enter it by tapping. bindView
 * fills the title, the remaining count and a rounded screenshot, then sets a click listener that
 * calls gotoRoom with that item's room number. gotoRoom checks connectivity, looks up the video,
 * account and RTC services by string key, and enters the room only when the kick-out check passes.
 */
package com.baidu.duer.chatroom.settings.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.account.IAccountService
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.service.rtc.AppRtcService
import com.baidu.duer.chatroom.settings.R
import com.baidu.duer.chatroom.settings.data.bean.HistoryBeanInfo
import com.baidu.duer.chatroom.utils.SystemUtils
import com.baidu.duer.superapp.audio.factory.bean.BaseData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class HistoryViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title)

    private val numView: TextView = itemView.findViewById(R.id.chair_num)

    private val iconImage: ImageView = itemView.findViewById(R.id.icon)

    /**
     * Inflates settings_history_list_item for the primary constructor. The field initializers need
     * the title, chair_num and icon ids in that layout, or construction fails on a null view.
     */
    constructor(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean) : this(layoutInflater.inflate(R.layout.settings_history_list_item, root, attachToRoot))

    @SuppressLint("CheckResult")
    override fun bindView(baseData: BaseData, position: Int) {
        // Data of another type, or a null historyModel, leaves the views unchanged, so a recycled
        // row keeps the previous item's contents.
        if (baseData is HistoryBeanInfo) {
            val historyModel = baseData.historyModel
            if (historyModel != null) {
                titleView.text = historyModel.title
                // The value is turned into a string so that it is shown as text rather than passed
                // to a setter that takes an integer.
                numView.text = historyModel.remain.toString()
                // The placeholder shows while the screenshot loads. RoundedCorners takes its
                // radius in pixels, here 20.
                Glide.with(itemView.context).load(historyModel.screenshot)
                        .placeholder(R.drawable.common_live_placeholder_icon)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                        .into(iconImage)

                if (itemView != null) {
                    // The listener is replaced on every bind, so a recycled row opens the room of
                    // the item it currently shows.
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            gotoRoom(historyModel.room_no.toString(), 2, 0)
                        }
                    })
                }

            }

        }
    }


    fun gotoRoom(roomNo: String, mode: Int, tabId: Int) {
        val context = ContextUtil.getInstance().getContext()
        // When offline, only a toast is shown; no room entry is attempted and no statistic is
        // logged.
        if (!SystemUtils.isConnected(context)) {
            SystemUtils.showToast(ContextUtil.getInstance().getContext(), R.string
                    .common_reconnect_network)
            return
        }
        // These casts throw if the lookup returns null or a service of another type.
        val chatVideoService = ChatRoomServiceMgr.getIns().getService("chat_video") as IChatVideoService
        val chatAccountService = ChatRoomServiceMgr.getIns().getService("chat_account") as IAccountService
        //判断被踢情况，被踢时不可进入
        //如果未被踢,boolean=true;否则为false
        val mAppRtcService = ChatRoomServiceMgr.getIns().getService("app_rtc") as AppRtcService
        val checkNotKickOut = mAppRtcService.checkNotKickOut()
        if (checkNotKickOut) {
            chatVideoService.enterRoom(roomNo, chatAccountService.chatAccount.userId, mode, tabId)
        }
        // The event is logged whenever the device is online, including when the kick-out check
        // blocked entry.
        StatisticsUtil.onEventWithLabel("a0000000020"
                , "最近浏览点击")
    }

}

/*
 * Binds a room card item: RoomCardView shows the SquareRoomInfo's room, a tap opens that room
 * through SquareViewPresenter, and recycling resets the card.
 */
package com.baidu.duer.chatroom.home.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.chatroom.home.data.bean.SquareRoomInfo
import com.baidu.duer.chatroom.home.view.RoomCardView
import com.baidu.duer.chatroom.home.viewmodels.SquareViewPresenter
import com.baidu.duer.superapp.audio.factory.bean.BaseData

import om.baidu.duer.chatroom.home.R

/**
 * 房间卡片 item
 */
class SquareViewHolder : BaseViewHolder {
    private var cardView:View
    /**
     * Nullable, so a layout without room_card leaves it null, and every use goes through a safe
     * call.
     */
    private var roomCardView: RoomCardView? = null
    private var mSquareViewPresenter: SquareViewPresenter

    constructor(itemView: View) : super(itemView) {
        cardView = itemView
        roomCardView = itemView.findViewById(R.id.room_card)
        mSquareViewPresenter = SquareViewPresenter()
    }

    constructor(
        layoutInflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ) : this(layoutInflater.inflate(R.layout.app_room_card_item1, root, attachToRoot))

    override fun bindView(baseData: BaseData, position: Int) {
        // Items other than SquareRoomInfo are ignored, and the previous data and listener stay in
        // place.
        if(baseData is SquareRoomInfo){
            roomCardView?.let {
                it.setData(baseData.squareRoom)
            }
            // Each bind replaces the click listener, so taps use the current item's room_no. The
            // final true differs from the false that SquareLiveViewHolder passes.
            roomCardView?.setOnClickListener {
               baseData.squareRoom?.let { squareRoom ->
                   val roomId = squareRoom.room_no
                   mSquareViewPresenter.gotoRoom(roomId.toString(),baseData.mode, baseData.tabId,baseData.index,true)
               }
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Resets the card when the holder is recycled, before it is bound again.
        roomCardView?.let {
            it.resetRoomCard()
        }
    }
}

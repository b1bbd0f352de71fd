/*
 * Binds a live-room card that holds an RTMP player group, a mute button, tags, a title and a
 * remaining count, and ties the players to the holder's lifecycle. bindView keeps the
 * SquareRoomInfo and points the player group at its tab. Resume restores players for that room,
 * pause mutes and releases them, and recycling mutes them and clears the tab and tags. Taps on the
 * entry area or on the player open the room through SquareViewPresenter, and the mute button
 * stores its state per tab there.
 */
package com.baidu.duer.chatroom.home.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.chatroom.interfaces.square.SquareTab
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.chatroom.home.data.bean.SquareRoomInfo
import com.baidu.duer.chatroom.home.view.RoomTagView
import com.baidu.duer.chatroom.home.view.RtmpPlayerLayoutGroup
import com.baidu.duer.chatroom.home.viewmodels.SquareViewPresenter
import com.baidu.duer.superapp.audio.factory.bean.BaseData
import com.orhanobut.logger.Logger

import om.baidu.duer.chatroom.home.R

/**
 * 直播流ViewHolder
 */
class SquareLiveViewHolder : BaseViewHolder {
    private var cardView:View
    private var rtmpLayout: RtmpPlayerLayoutGroup
    private var muteBnt: ImageView
    private var roomTagView: RoomTagView
    private var titleView: TextView
    private var retainView: TextView
    private var goView: View
    /**
     * Holds the last bound item, because the lifecycle callbacks receive no data. It stays null
     * until a SquareRoomInfo is bound.
     */
    private var mSquareRoomInfo: SquareRoomInfo? = null
    private var mSquareViewPresenter: SquareViewPresenter

    constructor(itemView: View) : super(itemView) {
        cardView = itemView
        rtmpLayout = itemView.findViewById(R.id.rtmp_player_group)
        muteBnt = itemView.findViewById(R.id.mute_bnt)
        roomTagView = itemView.findViewById(R.id.roomTagVIew)
        titleView = itemView.findViewById(R.id.title)
        retainView = itemView.findViewById(R.id.tv_retain)
        goView = itemView.findViewById(R.id.entry_layout)
        mSquareViewPresenter = SquareViewPresenter()
    }

    constructor(
        layoutInflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ) : this(layoutInflater.inflate(R.layout.app_room_live_card_item, root, attachToRoot))

    override fun bindView(baseData: BaseData, position: Int) {
        // Any other BaseData is ignored, which leaves the previous views and listeners in place.
        if(baseData is SquareRoomInfo){
            mSquareRoomInfo = baseData
            val tab = SquareTab()
            tab.id = baseData.tabId
            rtmpLayout.setCurrentTab(tab)
            // Mute state comes from the presenter by tab id, so a reused holder shows this tab's
            // setting rather than the previous item's.
            val mute = mSquareViewPresenter.getMuteState(baseData.tabId)
            muteBnt.isSelected = mute
            titleView.text = baseData.squareRoom?.title
            // When squareRoom is null, the remaining count keeps its earlier text.
            baseData.squareRoom?.let {
               retainView.text = it.remain.toString()
            }
            roomTagView.setTagData(baseData.squareRoom)

            // Both tap targets call gotoRoom with the same arguments. The final false differs from
            // the true that SquareViewHolder passes.
            goView.setOnClickListener {
                baseData.squareRoom?.let { squareRoom ->
                    val roomId = squareRoom.room_no
                    mSquareViewPresenter?.let { presenter ->
                        presenter.gotoRoom(roomId.toString(),baseData.mode,baseData.tabId,baseData.index,false)
                    }
                }
            }

            rtmpLayout.setOnClickListener {
                baseData.squareRoom?.let { squareRoom ->
                    val roomId = squareRoom.room_no
                    mSquareViewPresenter?.let { presenter ->
                        presenter.gotoRoom(roomId.toString(),baseData.mode,baseData.tabId,baseData.index,false)
                    }
                }
            }

            muteBnt.setOnClickListener {
                // Toggles from the button's current state. For example, a selected (muted) button
                // gives mute = false, which is stored for the tab, applied to the players, and
                // then shown on the button.
                val mute = !muteBnt.isSelected
                mSquareViewPresenter?.let {
                    it.setMuteState(baseData.tabId,mute)
                }
                rtmpLayout.switchMuteState(mute)
                muteBnt.isSelected = mute
            }
        }
    }

    override fun onViewResumed() {
        super.onViewResumed()
        val baseData = mSquareRoomInfo
        if (baseData is SquareRoomInfo){
            Logger.t("SquareLiveViewHolder").d("squareRoom onViewResumed = " + baseData.squareRoom?.toString())
            // Players are restored only once an item has been bound.
            rtmpLayout.recorverPlayers(baseData.squareRoom)
        }
    }

    override fun onViewPaused() {
        super.onViewPaused()
        val baseData = mSquareRoomInfo
        if (baseData is SquareRoomInfo){
            Logger.t("SquareLiveViewHolder").d("squareRoom onViewPaused = " + baseData.squareRoom?.toString())
        }
        // Mutes before releasing, and does both even when nothing has been bound.
        rtmpLayout.switchMuteState(true)
        rtmpLayout.releasePlayers()
    }

    override fun onRecyclerPaused() {
        // Only logs and leaves the players untouched.
        super.onRecyclerPaused()
        val baseData = mSquareRoomInfo
        if (baseData is SquareRoomInfo){
            Logger.t("SquareLiveViewHolder").d("squareRoom onRecyclerPaused = " + baseData.squareRoom?.toString())
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        val baseData = mSquareRoomInfo
        if (baseData is SquareRoomInfo){
            Logger.t("SquareLiveViewHolder").d("squareRoom onViewRecycled = " + baseData.squareRoom?.toString())
        }
        // Mutes the players and clears the tab and tags, but does not release the players. Release
        // happens in onViewPaused.
        rtmpLayout.switchMuteState(true)
        roomTagView.resetRoomTag()
        rtmpLayout.setCurrentTab(null)
    }
}

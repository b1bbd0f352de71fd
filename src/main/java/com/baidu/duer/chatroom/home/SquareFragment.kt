package com.baidu.duer.chatroom.home

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.chatroom.interfaces.square.Room
import com.baidu.duer.chatroom.commonui.recycler.RecyclerFragment
import com.baidu.duer.chatroom.commonui.recycler.ViewHolderFactory
import com.baidu.duer.chatroom.home.data.bean.SquareRoomInfo
import com.baidu.duer.chatroom.home.viewmodels.SquareViewModel
import com.baidu.duer.superapp.audio.factory.bean.BaseData
import com.orhanobut.logger.Logger

/**
 * One tab of the room list in HomeFragment. Arguments: TAB_NAME, TAB_ID, MODE and TAB_INDEX.
 * Rooms come from SquareViewModel each time the page becomes visible and on pull-to-refresh; a
 * room with RTMP streams shows as a live card (SquareLiveViewHolder), any other as a room card
 * (SquareViewHolder).
 */
class SquareFragment : RecyclerFragment() {

    private var tabName = ""
    private var tabId = 0
    private var mode = 2
    private var tabIndex = 0
    private var mSquareViewModel: SquareViewModel? = null
    private var mShownRooms: List<Room>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabName = it.getString("TAB_NAME", "")
            tabId = it.getInt("TAB_ID", 0)
            mode = it.getInt("MODE", 2)
            tabIndex = it.getInt("TAB_INDEX", 0)
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        setRefreshEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mShownRooms = null
        val viewModel = ViewModelProvider(this).get(SquareViewModel::class.java)
        mSquareViewModel = viewModel
        viewModel.getRoomListData().observe(viewLifecycleOwner, Observer { info ->
            setRefreshing(false)
            // A failed request leaves the rooms already shown.
            val rooms = info.rommList
            if (info.tabId == tabId && rooms != null && rooms != mShownRooms) {
                mShownRooms = ArrayList(rooms)
                loadData(toItems(rooms))
            }
        })
    }

    override fun initailLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /** The whole tab comes in one answer: there is no next page. */
    override fun isNeedLoadNextPage(): Boolean = false

    override fun refreshData() {
        super.refreshData()
        requestRooms()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        requestRooms()
    }

    private fun requestRooms() {
        if (isAdded) {
            Logger.t("SquareFragment").d("requestRooms tab=$tabName index=$tabIndex id=$tabId mode=$mode")
            mSquareViewModel?.requestSquareList(tabId, mode)
        }
    }

    private fun toItems(rooms: List<Room>): ArrayList<BaseData> {
        val items = ArrayList<BaseData>()
        rooms.forEachIndexed { index, room ->
            items.add(SquareRoomInfo().apply {
                squareRoom = room
                tabId = this@SquareFragment.tabId
                mode = this@SquareFragment.mode
                this.index = index
                tabName = this@SquareFragment.tabName
                viewType = if (room.rtmp.isNullOrEmpty()) ViewHolderFactory.TYPE_ITEM_VIEW_ROOM
                else ViewHolderFactory.TYPE_ITEM_VIEW_LIVE_ROOM
            })
        }
        return items
    }
}

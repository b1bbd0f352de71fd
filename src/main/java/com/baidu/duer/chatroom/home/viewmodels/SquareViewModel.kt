/*
 * Asks the square repository for a tab's room list, using the city saved in shared preferences,
 * and publishes each answer through LiveData that the UI observes. Every callback overwrites one
 * shared RoomListInfo and posts that same instance.
 */
package com.baidu.duer.chatroom.home.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.baidu.chatroom.interfaces.square.Room
import com.baidu.duer.chatroom.home.data.bean.RoomListInfo
import com.baidu.duer.chatroom.home.data.repository.SquareRepository
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil
import com.orhanobut.logger.Logger

class SquareViewModel(application: Application) : AndroidViewModel(application) {

    private var mRoomListData: MutableLiveData<RoomListInfo> = MutableLiveData<RoomListInfo>()

    private var mroomList = RoomListInfo()

    fun getRoomListData(): MutableLiveData<RoomListInfo> {
        return mRoomListData
    }

    fun requestSquareList(tabId: Int, mode: Int) {
        // If no city has been saved, the empty string is passed to the repository as is.
        val city = SharedPreferencesUtil.get(getApplication<Application>(), "key_location_city", "")
        SquareRepository.getInstance().getSquareList(tabId, city, mode, object : SquareRepository.RoomCallBack {
            override fun onResult(roomList: List<Room>?) {
                mroomList.rommList = roomList
                mroomList.tabId = tabId
                Logger.t("SquareViewModel").d("requestSquareList city=${city} size= ${roomList?.size} mode=${mode} tabId=${tabId}")
                // postValue lets this callback run on any thread; observers receive the value on
                // the main thread.
                mRoomListData.postValue(mroomList)
            }
        })
    }
}

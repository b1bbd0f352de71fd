/*
 * Loads the rooms of one square tab from the home service obtained through ChatRoomServiceMgr and
 * reports them through RoomCallBack. A lazily created singleton serves all callers. Each call
 * forwards mode, tab id and city, and answers at most once.
 */
package com.baidu.duer.chatroom.home.data.repository

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.home.IHomeService
import com.baidu.chatroom.interfaces.square.Room
import com.orhanobut.logger.Logger

class SquareRepository {

    companion object {
        const val TAG = "SquareRepository"

        /**
         * Volatile plus the second check inside the lock keep racing threads from creating two
         * instances.
         */
        @Volatile
        private var instance: SquareRepository? = null

        fun getInstance(): SquareRepository =
            instance ?: synchronized(this) {
                instance ?: SquareRepository().also {
                    instance = it
                }
            }
    }

    fun getSquareList(tabId: Int, city: String?, mode: Int, callBack: RoomCallBack) {
        val iHomeService =
            ChatRoomServiceMgr.getIns().getService("home_service") as IHomeService

        iHomeService.getSquareRoomsByTabId(mode,
            tabId,
            city,
            object : IHomeService.CallBack<List<Room>> {
                override fun success(resp: List<Room>?) {
                    // A null success response is dropped, and onResult is not called at all.
                    if (resp != null) {
                        Logger.t(TAG).d("getSquareList success=: tabId=" + tabId + " size=" + resp.size)
                        callBack?.onResult(resp)
                    }
                }

                // Failure reaches the caller as a null list.
                override fun fail() {
                    callBack?.onResult(null)
                    Logger.t(TAG).d("getSquareList request=: fail")
                }

            })
    }

    interface RoomCallBack {
        fun onResult(roomList: List<Room>?)
    }

}

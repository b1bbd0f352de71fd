/*
 * Pairs a tab id with the list of rooms loaded for that tab.
 */
package com.baidu.duer.chatroom.home.data.bean

import com.baidu.chatroom.interfaces.square.Room

class RoomListInfo {

    var tabId:Int = 0
    var rommList: List<Room>? = null

}

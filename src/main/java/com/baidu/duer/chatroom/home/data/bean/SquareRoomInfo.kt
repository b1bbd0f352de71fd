/*
 * Wraps one square room together with its tab id, mode and index as a BaseData item.
 */
package com.baidu.duer.chatroom.home.data.bean

import com.baidu.chatroom.interfaces.square.Room
import com.baidu.duer.superapp.audio.factory.bean.BaseData

class SquareRoomInfo : BaseData() {
    var squareRoom: Room? = null
    var tabId: Int = 0
    var mode: Int = 0
    var index: Int = 0
}

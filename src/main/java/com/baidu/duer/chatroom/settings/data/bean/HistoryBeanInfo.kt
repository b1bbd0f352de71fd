/*
 * Wraps an optional history record in a BaseData subclass; it defaults to null.
 */
package com.baidu.duer.chatroom.settings.data.bean

import com.baidu.chatroom.common.database.history.HistoryModel
import com.baidu.duer.superapp.audio.factory.bean.BaseData

class HistoryBeanInfo : BaseData() {

    var historyModel: HistoryModel? = null

}

package com.baidu.duer.superapp.audio.factory.bean

import java.io.Serializable

/**
 * 基数据
 */
open class BaseData : Serializable {

    // Item的viewType
    var viewType: Int = 0

    // tab名称
    var tabName:String=""
}

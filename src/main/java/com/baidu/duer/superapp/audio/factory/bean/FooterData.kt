/*
 * Footer row data whose status holds one of the three load codes defined below.
 */
package com.baidu.duer.superapp.audio.factory.bean

/**
 * footer数据
 */
class FooterData : BaseData() {
    var status: Int = 0

    companion object {
        // loading
        const val STATUS_LOADING = 0
        // 加载失败
        const val STATUS_FAILED = 1
        // 加载完成
        const val STATUS_DONE = 2
    }
}

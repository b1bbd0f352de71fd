package com.baidu.duer.chatroom.core.statistics

/**
 *  统计id
 */
object StatisticsIds {
    /**
     * 一起学学习页-直播卡片点击
     */
    const val ID_LEARN_LIVE_CARD_CLICK = "a0000000001"

    /**
     * 一起学学习页-普通卡片点击
     */
    const val ID_LEARN_NORMAL_CARD_CLICK = "a0000000002"

    /**
     * 一起学学习页-时长
     */
    const val ID_LEARN_PAGE_DURATION = "a0000000003"

    /**
     * 一起学学习页-pv
     */
    const val ID_LEARN_PAGE_SHOW = "a0000000004"

    /**
     * 一起学学习页-顶部tab点击
     */
    const val ID_LEARN_TAB_CLICK = "a0000000005"

    /**
     * 一起学tab-进入一起聊
     */
    const val ID_CHAT_TAB_CLICK = "a0000000006"

    /**
     * 一起聊-进房直播卡片点击
     */
    const val ID_CHAT_LIVE_CARD_CLICK = "a0000000007"

    /**
     * 一起聊-进房普通卡片点击
     */
    const val ID_CHAT_NORMAL_CARD_CLICK = "a0000000008"

    /**
     * 一起聊-页面时长
     */
    const val ID_CHAT_PAGE_DURATION = "a0000000009"

    /**
     * 一起聊-页面pv
     */
    const val ID_CHAT_PAGE_SHOW = "a0000000010"

    /**
     * 一起聊-顶部tab点击
     */
    const val ID_CHAT_PAGE_CLICK = "a0000000011"


    /**
     * tab - 进房
     */
    const val ID_TAB_JOIN_ROOM_CLICK = "a0000000012"

    /**
     * 一起聊-进房页面 时长
     */
    const val ID_JOIN_ROOM_PAGE_DURATION = "a0000000015"


    /**
     * tab - mine
     */
    const val ID_TAB_MINE_CLICK = "a0000000016"

    /**
     * 一起聊-我的 页面 时长
     */
    const val ID_MINE_PAGE_DURATION = "a0000000019"

    /**
     * 一起聊-历史卡片点击
     */
    const val ID_HISTORY_CARD_CLICK = "a0000000020"
}

package com.baidu.duer.chatroom.tab

/**
 * tab key定义
 */

object TabKey {
    /**
     * chat tab key
     */
    const val TAB_KEY_CHAT = "chat"

    /**
     * home tab key
     */
    const val TAB_KEY_HOME = "home"

    /**
     * mine tab key
     */
    const val TAB_KEY_MINE = "mine"

    /**
     * room tab key
     */
    const val TAB_KEY_ROOM = "room"
}

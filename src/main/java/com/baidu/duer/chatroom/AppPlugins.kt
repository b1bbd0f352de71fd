/*
 * Lists the plugin identifiers that AppApplication passes to PluginMgr at startup.
 */
package com.baidu.duer.chatroom

object AppPlugins {
    private const val PLUGIN_ACCOUNT: String = "com.baidu.duer.chatroom.account"
    private const val PLUGIN_USER: String = "com.baidu.duer.chatroom.user"
    private const val PLUGIN_SETTINGS: String = "com.baidu.duer.chatroom.settings"
    private const val PLUGIN_RTC: String = "com.baidu.duer.chatroom.rtc"

    /**
     * Array order is the order plugins are created, starting with the user plugin.
     */
    val PLUGINS = arrayOf(
            PLUGIN_USER,
            PLUGIN_ACCOUNT,
            PLUGIN_SETTINGS,
            "com.baidu.chatroom.master",
            PLUGIN_RTC,
            "com.baidu.chatroom.chatvideo",
            "com.baidu.chatroom.square",
            "com.baidu.chatroom.botsdk"
    )
}

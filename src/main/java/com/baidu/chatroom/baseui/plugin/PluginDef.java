/*
 * Holds the string identifiers of the chatroom plugins and exposes them as one fixed array in a
 * set order.
 */
package com.baidu.chatroom.baseui.plugin;

public class PluginDef {
    public static final String PLUGIN_CHATROMM_WEBSOCKET = "com.obvovik.chatroom.websocket";
    public static final String PLUGIN_CHATROOM_MASTER = "com.baidu.chatroom.master";
    public static final String PLUGIN_CHATROOM_ACCOUNT = "com.baidu.chatroom.account";
    public static final String PLUGIN_CHATROOM_VIDEO = "com.baidu.chatroom.chatvideo";
    public static final String PLUGIN_HOME_SQUARE = "com.baidu.chatroom.square";
    public static final String PLUGIN_BOT_SERVICE  = "com.baidu.chatroom.botsdk";
    public static final String[] PLUGINS = {PLUGIN_CHATROOM_MASTER, PLUGIN_CHATROOM_ACCOUNT,
        PLUGIN_CHATROMM_WEBSOCKET, PLUGIN_CHATROOM_VIDEO, PLUGIN_HOME_SQUARE, PLUGIN_BOT_SERVICE};

    /**
     * Returns the shared array itself, so a caller that writes into it changes PLUGINS for every
     * other caller.
     */
    public static String[] getAllPluginNames() {
        return PLUGINS;
    }
}

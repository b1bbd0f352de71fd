/*
 * Loaded by PluginMgr through the .plugin.Plugin suffix; onCreate registers a new IMasterService
 * with ChatRoomServiceMgr.
 */
package com.baidu.chatroom.master.plugin;

import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;

public class Plugin extends BasePlugin {
    @Override
    public void onCreate() {
        ChatRoomServiceMgr.getIns().addService(new IMasterService());
    }
}

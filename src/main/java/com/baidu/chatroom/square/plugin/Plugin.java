/*
 * Creates a HomeService when the plugin is created and registers it with the shared service
 * manager, so other code can fetch it from there.
 */
package com.baidu.chatroom.square.plugin;

import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.square.service.HomeService;

import java.util.logging.Logger;

public class Plugin extends BasePlugin {

    private IHomeService homeService;
    private Logger LOGGER = Logger.getLogger("Plugin-Home");

    public Plugin() {
    }

    @Override
    public void onCreate() {
        homeService = new HomeService();
        // Registration happens in onCreate, so the service is available only after the plugin has
        // been created.
        ChatRoomServiceMgr.getIns().addService(homeService);
    }
}

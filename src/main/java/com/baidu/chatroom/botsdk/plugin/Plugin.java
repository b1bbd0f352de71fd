/*
 * Plugin entry point: on onCreate it builds one BotService, whose constructor initializes and
 * registers the bot SDK, and adds it to the ChatRoomServiceMgr registry.
 */
package com.baidu.chatroom.botsdk.plugin;

import com.baidu.chatroom.botsdk.service.BotService;
import com.baidu.chatroom.interfaces.base.BasePlugin;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;

import java.util.logging.Logger;

/**
 * bot plugin插件
 */
public class Plugin extends BasePlugin {


    /**
     * 日志
     */
    private static final Logger LOGGER = Logger.getLogger("BotServicePlugin");

    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        BotService service = new BotService();
        ChatRoomServiceMgr.getIns().addService(service);
    }

}
